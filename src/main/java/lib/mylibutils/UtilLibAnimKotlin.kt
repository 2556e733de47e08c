/*
 * Wraps LibClickAnimUtils' scale-on-touch so that Java callers can pass an OnCustomClickListener.
 * The two methods differ only in the boolean they pass.
 */
package lib.mylibutils

import android.view.View
import g3.videov2.module.clickutils.LibClickAnimUtils

object UtilLibAnimKotlin {
    fun setOnCustomTouchViewScaleNotOther(view: View, onCustomClickListener: OnCustomClickListener) {
        LibClickAnimUtils.setOnTouchScale(view, true) { v, e -> onCustomClickListener.OnCustomClick(v, e) }
    }

    fun setOnCustomTouchViewScale(view: View, onCustomClickListener: OnCustomClickListener) {
        LibClickAnimUtils.setOnTouchScale(view, false) { v, e -> onCustomClickListener.OnCustomClick(v, e) }
    }
}
