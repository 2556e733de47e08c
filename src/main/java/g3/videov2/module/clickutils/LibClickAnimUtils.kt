package g3.videov2.module.clickutils

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

class LibClickAnimUtils {
    companion object {
        private const val SCALE_PRESSED = 0.9f
        private const val DURATION = 100L

        /** The view being pressed; with notOther, a press on another view waits for its release. */
        private var viewPressed: View? = null

        @JvmName("setOnCustomTouchViewScaleNotOtherExt")
        fun View.setOnCustomTouchViewScaleNotOther(onCustomClickListener: OnCustomClickListener) {
            setOnCustomTouchViewScaleNotOther(this, onCustomClickListener)
        }

        fun setOnCustomTouchViewScaleNotOther(view: View, onCustomClickListener: OnCustomClickListener) {
            setOnTouchScale(view, true) { v, e -> onCustomClickListener.onCustomClick(v, e) }
        }

        /**
         * Scales the view down on press and back on release; a release inside the view calls
         * [onClick]. A second pointer is ignored, and with [notOther] so is a press while another
         * view is held. performClick (accessibility, tests) also reaches [onClick].
         */
        @SuppressLint("ClickableViewAccessibility")
        internal fun setOnTouchScale(view: View, notOther: Boolean, onClick: (View, MotionEvent) -> Unit) {
            view.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        val other = viewPressed
                        if (notOther && other != null && other !== v && other.isAttachedToWindow) {
                            return@setOnTouchListener false
                        }
                        viewPressed = v
                        v.animate().scaleX(SCALE_PRESSED).scaleY(SCALE_PRESSED).setDuration(DURATION).start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (viewPressed === v) viewPressed = null
                        v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start()
                        if (event.actionMasked == MotionEvent.ACTION_UP &&
                            event.x >= 0 && event.y >= 0 && event.x <= v.width && event.y <= v.height
                        ) {
                            onClick(v, event)
                        }
                    }
                }
                true
            }
            view.setOnClickListener { v ->
                val now = SystemClock.uptimeMillis()
                val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, v.width / 2f, v.height / 2f, 0)
                onClick(v, event)
                event.recycle()
            }
        }
    }
}
