/*
 * A callback that asks the editor to hide its loading view from the stored start time, passing a
 * FinishEditorAction along.
 */
package g3.videoeditor.activity

internal class HideLoadingAction(
    private val activity: MainEditorActivity,
    private val timeStart: Long
) : () -> Unit {
    override fun invoke() {
        activity.hideLoadingDelay(timeStart, FinishEditorAction(activity))
    }
}
