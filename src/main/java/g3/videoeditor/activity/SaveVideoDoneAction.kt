/*
 * Runs when a save is done: it logs, then on the UI thread hands the output path to the editor and
 * closes the render dialog.
 */
package g3.videoeditor.activity

import android.util.Log

internal class SaveVideoDoneAction(
    private val activity: MainEditorActivity,
    private val path: String
) : () -> Unit {
    override fun invoke() {
        Log.d(activity.tag, "resolution onDone")
        activity.runOnUiThread {
            activity.saveVideoDone(path)
            activity.dismissDialogRender()
        }
    }
}
