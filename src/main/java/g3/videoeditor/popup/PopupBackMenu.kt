/*
 * Lending the ad takes two steps. showAds detaches the view from any parent and makes it the
 * slot's only child. Later the dismiss listener takes it out again and passes it to onGiveBackAd.
 * The popup reuses the two-button layout with its message hidden.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import g3.videoeditor.R

/**
 * Exit menu of the home screen. Exit finishes the activity. An ad view lent by [showAds] is handed
 * back through [onGiveBackAd] when the popup closes.
 */
class PopupBackMenu(private val activity: Activity, private val onGiveBackAd: (View) -> Unit) : Dialog(activity) {
    private val layoutAds: LinearLayout

    init {
        setContentView(R.layout.popup_two_buttons)
        findViewById<TextView>(R.id.popupTvTitle).setText(R.string.popup_back_menu_title)
        findViewById<TextView>(R.id.popupTvMessage).visibility = View.GONE
        layoutAds = findViewById(R.id.popupLayoutAds)
        findViewById<TextView>(R.id.popupBtnCancel).apply {
            setText(R.string.popup_cancel)
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.popupBtnOk).apply {
            setText(R.string.popup_back_menu_exit)
            setOnClickListener {
                dismiss()
                activity.finish()
            }
        }
        setOnDismissListener {
            // Runs on every dismissal, by button or back press, but hands a view back only if one
            // was lent.
            if (layoutAds.childCount > 0) {
                val ad = layoutAds.getChildAt(0)
                layoutAds.removeAllViews()
                onGiveBackAd(ad)
            }
        }
    }

    fun showAds(adView: View) {
        (adView.parent as? ViewGroup)?.removeView(adView)
        // An ad already in the slot is dropped here without reaching onGiveBackAd.
        layoutAds.removeAllViews()
        layoutAds.addView(adView)
    }
}
