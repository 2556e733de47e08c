/*
 * Reuses PopupConfirmGoOut with rating texts, Later on the cancel button and the rate action on
 * OK.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.content.Context
import g3.videoeditor.R
import mylibsutil.util.T

/** Asks once for a rating: after it has been shown, [isShowPopupRate] answers false. */
class PopupRate(activity: Activity, onRate: () -> Unit) : PopupConfirmGoOut(activity, onRate,
    R.string.popup_rate_title, R.string.popup_rate_message, R.string.popup_later, R.string.popup_rate_now) {
    companion object {
        private const val KEY_SHOWN = "POPUP_RATE_SHOWN"

        private fun prefs() = T.context.getSharedPreferences("popup_rate", Context.MODE_PRIVATE)

        fun isShowPopupRate(): Boolean = !prefs().getBoolean(KEY_SHOWN, false)
    }

    override fun show() {
        // Marked before showing, so closing with Later still counts; apply writes in the
        // background, but later reads already see true.
        prefs().edit().putBoolean(KEY_SHOWN, true).apply()
        super.show()
    }
}
