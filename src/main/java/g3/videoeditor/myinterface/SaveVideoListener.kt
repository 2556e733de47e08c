/*
 * Seven callbacks that the save-step actions are built with; an implementer must supply every one.
 */
package g3.videoeditor.myinterface

interface SaveVideoListener {
    fun onStart()
    fun onDone(path: String)
    fun onPercent(percent: Float)
    fun onCancel()
    fun onFail()
    fun onCropVideo()
    fun onSendMessage(message: String)
}
