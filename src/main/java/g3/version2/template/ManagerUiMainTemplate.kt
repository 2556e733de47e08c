package g3.version2.template

/** Frame position of the template editor; CustomViewMain reports to it from any thread. */
object ManagerUiMainTemplate {
    @Volatile
    var indexFrame = 0
    @Volatile
    var totalFrame = 0

    fun onIndexFrameChange(indexFrame: Int) {
        this.indexFrame = indexFrame
    }

    fun onTotalFrameChange(totalFrame: Int) {
        this.totalFrame = totalFrame
    }
}
