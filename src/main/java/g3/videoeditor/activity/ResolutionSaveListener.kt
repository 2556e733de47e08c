/*
 * Reacts to events from a video save. Percent updates reach the render dialog on the UI thread.
 * Done, cancel and fail each call setResolution with resolutionWhenDoneOrCancel and a follow-up
 * action; only done carries the output path onward.
 */
package g3.videoeditor.activity

import g3.videoeditor.R
import g3.videoeditor.customView.CustomViewMain
import g3.videoeditor.myinterface.SaveVideoListener

class ResolutionSaveListener internal constructor(private val activity: MainEditorActivity) : SaveVideoListener {

    override fun onStart() {
    }

    override fun onDone(path: String) {
        activity.setResolution(activity.resolutionWhenDoneOrCancel, SaveVideoDoneAction(activity, path))
    }

    override fun onPercent(percent: Float) {
        // Updates may come from a worker thread, so the dialog is touched on the UI thread; the
        // percent is truncated, so 42.9 shows as 42.
        activity.runOnUiThread { activity.mDialogRender?.setProgress(percent.toInt()) }
    }

    override fun onCancel() {
        // Clears the cancel flag on the main custom view before the dialog closes.
        activity.findViewById<CustomViewMain>(R.id.customViewMain).setCancelSaveVideo(false)
        activity.dismissDialogRender()
        activity.setResolution(activity.resolutionWhenDoneOrCancel, ResolutionCancelAction)
    }

    override fun onFail() {
        // A failed step ends the save: the dialog closes and the resolution is restored.
        activity.dismissDialogRender()
        activity.setResolution(activity.resolutionWhenDoneOrCancel, ResolutionCancelAction)
    }

    override fun onCropVideo() {
    }

    override fun onSendMessage(message: String) {
    }
}
