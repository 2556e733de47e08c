package g3.videov2.direct.activity

/** The loading popup was cancelled: nothing to stop. */
object ShowLoadingAction : () -> Unit {
    override fun invoke() {}
}
