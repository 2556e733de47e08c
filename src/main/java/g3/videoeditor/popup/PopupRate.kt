package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.TextView
import g3.videoeditor.R
import mylibsutil.util.T

/** Asks once for a rating: after it has been shown, [isShowPopupRate] answers false. */
class PopupRate(activity: Activity, private val onRate: () -> Unit) : Dialog(activity) {
    companion object {
        private const val KEY_SHOWN = "POPUP_RATE_SHOWN"

        private fun prefs() = T.context.getSharedPreferences("popup_rate", Context.MODE_PRIVATE)

        fun isShowPopupRate(): Boolean = !prefs().getBoolean(KEY_SHOWN, false)
    }

    init {
        setContentView(R.layout.popup_two_buttons)
        findViewById<TextView>(R.id.popupTvTitle).setText(R.string.popup_rate_title)
        findViewById<TextView>(R.id.popupTvMessage).setText(R.string.popup_rate_message)
        findViewById<TextView>(R.id.popupBtnCancel).apply {
            setText(R.string.popup_later)
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.popupBtnOk).apply {
            setText(R.string.popup_rate_now)
            setOnClickListener {
                dismiss()
                onRate()
            }
        }
    }

    override fun show() {
        prefs().edit().putBoolean(KEY_SHOWN, true).apply()
        super.show()
    }
}
