/*
 * A horizontal bar fixed to a 0–100 scale; setPercentage clamps, so 150 shows full and -5 shows
 * empty.
 */
package g3.videov2.module.uihome.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The thin progress line of the home splash (0–100). */
class LoadingSplashView(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    init {
        max = 100
    }

    fun setPercentage(percent: Int) {
        progress = percent.coerceIn(0, 100)
    }
}
