package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import g3.videoeditor.R

/** "You are leaving the app": OK closes the popup and runs [onConfirm]; Cancel only closes. */
class PopupConfirmGoOut(activity: Activity, private val onConfirm: () -> Unit) : Dialog(activity) {
    init {
        setContentView(R.layout.popup_two_buttons)
        findViewById<TextView>(R.id.popupTvTitle).setText(R.string.popup_go_out_title)
        findViewById<TextView>(R.id.popupTvMessage).setText(R.string.popup_go_out_message)
        findViewById<TextView>(R.id.popupBtnCancel).apply {
            setText(R.string.popup_cancel)
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.popupBtnOk).apply {
            setText(R.string.popup_ok)
            setOnClickListener {
                dismiss()
                onConfirm()
            }
        }
    }
}
