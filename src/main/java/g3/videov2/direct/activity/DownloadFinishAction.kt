package g3.videov2.direct.activity

/** The download ended without a usable file: told as a failed download, then onFail. */
class DownloadFinishAction(private val act: DirectUiHomeActivity, private val onFail: () -> Unit) : () -> Unit {
    override fun invoke() {
        DownloadErrorAction(act).invoke("no usable file")
        act.runOnUiThread { onFail() }
    }
}
