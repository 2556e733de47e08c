/*
 * An open two-button dialog whose four texts are string resource ids, read only during init;
 * PopupRate subclasses it with its own texts.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import g3.videoeditor.R

/** "You are leaving the app" (or the texts given): OK closes the popup and runs [onConfirm]; Cancel only closes. */
open class PopupConfirmGoOut(activity: Activity, private val onConfirm: () -> Unit, title: Int, message: Int, cancel: Int, ok: Int) :
    Dialog(activity) {
    /**
     * Supplies the leave-the-app title and message with Cancel and OK labels.
     */
    constructor(activity: Activity, onConfirm: () -> Unit) : this(activity, onConfirm,
        R.string.popup_go_out_title, R.string.popup_go_out_message, R.string.popup_cancel, R.string.popup_ok)

    init {
        setContentView(R.layout.popup_two_buttons)
        findViewById<TextView>(R.id.popupTvTitle).setText(title)
        findViewById<TextView>(R.id.popupTvMessage).setText(message)
        findViewById<TextView>(R.id.popupBtnCancel).apply {
            setText(cancel)
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.popupBtnOk).apply {
            setText(ok)
            setOnClickListener {
                dismiss()
                // Only the OK button reaches onConfirm; Cancel or a back press just closes the
                // popup.
                onConfirm()
            }
        }
    }
}
