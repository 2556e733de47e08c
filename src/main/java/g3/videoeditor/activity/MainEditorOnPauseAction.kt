/*
 * A callback for the editor's pause event; invoking it does nothing.
 */
package g3.videoeditor.activity

internal object MainEditorOnPauseAction : () -> Unit {
    override fun invoke() {
    }
}
