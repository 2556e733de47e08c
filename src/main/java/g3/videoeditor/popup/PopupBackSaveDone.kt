/*
 * Uses the shared two-button layout with the message hidden: the cancel slot reads Leave and the
 * OK slot reads Home.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import g3.videoeditor.R

/** Back from the save-done screen: go home, or leave the screen. */
class PopupBackSaveDone(activity: Activity) : Dialog(activity) {
    interface OnPopupBackSaveDoneListener {
        fun onClickHome()
        fun onClickLeave()
    }

    /**
     * Optional and read at click time; with none set, both buttons only close the popup.
     */
    private var listener: OnPopupBackSaveDoneListener? = null

    fun setOnPopupBackSaveDoneListener(listener: OnPopupBackSaveDoneListener) {
        this.listener = listener
    }

    init {
        setContentView(R.layout.popup_two_buttons)
        findViewById<TextView>(R.id.popupTvTitle).setText(R.string.popup_back_save_done_title)
        findViewById<TextView>(R.id.popupTvMessage).visibility = View.GONE
        findViewById<TextView>(R.id.popupBtnCancel).apply {
            setText(R.string.popup_back_save_done_leave)
            setOnClickListener {
                dismiss()
                // Each button dismisses before calling the listener; a back press just closes the
                // popup with no callback.
                listener?.onClickLeave()
            }
        }
        findViewById<TextView>(R.id.popupBtnOk).apply {
            setText(R.string.popup_back_save_done_home)
            setOnClickListener {
                dismiss()
                listener?.onClickHome()
            }
        }
    }
}
