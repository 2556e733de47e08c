/*
 * Constructing the class registers it on the content view's tree. Each global layout then measures
 * the keyboard and publishes only changes, both to Constants and to the listener.
 */
package g3.videov2.module.uihome.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** Watches the activity's content height: the soft keyboard counts as shown when it hides over 15% of the root. */
class KeyboardView(act: Activity, private val listener: SoftKeyboardToggleListener) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private val rootView: View = act.findViewById(android.R.id.content)
    /**
     * Stays null until the first layout, so the first measurement is always reported, even a false
     * one.
     */
    private var isVisible: Boolean? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val height = rootView.rootView.height
        // Example: root height 2000 and visible bottom 1600 give 400 > 300, so the keyboard counts
        // as shown; a zero height counts as hidden.
        val visible = height > 0 && height - rect.bottom > height * 0.15
        if (visible != isVisible) {
            isVisible = visible
            Constants.setVisibleKeyboard(visible)
            listener.onToggleSoftKeyboard(visible)
        }
    }

    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    companion object {
        fun addKeyboardToggleListener(act: Activity, listener: SoftKeyboardToggleListener) {
            KeyboardView(act, listener)
        }
    }
}
