package g3.videov2.direct.activity

/** The download ended without a usable file. */
class DownloadFinishAction(private val act: DirectUiHomeActivity, private val onFail: () -> Unit) : () -> Unit {
    override fun invoke() {
        act.hideLoading()
        act.runOnUiThread { onFail() }
    }
}
