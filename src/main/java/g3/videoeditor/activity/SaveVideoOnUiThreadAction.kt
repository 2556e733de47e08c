/*
 * A callback that starts the editor's video save on the UI thread.
 */
package g3.videoeditor.activity

internal class SaveVideoOnUiThreadAction(private val activity: MainEditorActivity) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread { activity.saveVideo() }
    }
}
