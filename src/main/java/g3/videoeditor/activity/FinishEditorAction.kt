/*
 * A no-argument callback that closes the MainEditorActivity it was given.
 */
package g3.videoeditor.activity

internal class FinishEditorAction(private val activity: MainEditorActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
