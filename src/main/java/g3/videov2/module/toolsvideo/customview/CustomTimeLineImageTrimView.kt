/*
 * Draws a shaded time range over a strip and lets the user drag either of two handles to set its
 * start and end in seconds. setDuration sets the range to the whole video and should come first,
 * because while duration is 0 every touch maps to 0 seconds. The view's width maps linearly onto
 * 0..duration, with handleWidth of padding on each side. ACTION_DOWN picks the nearer handle, and
 * each later MOVE or UP moves that handle, clamped so that start never passes end. onDraw shades
 * the area outside the range and draws each handle just outside its edge.
 */
package g3.videov2.module.toolsvideo.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Two handles over the thumbnail strip choosing a range of the video. While a handle moves,
 * onChangeStart/onChangeEnd report its time; on release, onSetTimeOfSticker reports the range in
 * whole seconds.
 */
class CustomTimeLineImageTrimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Every method has an empty default body, so a listener overrides only the calls it needs.
     */
    interface OnSetTimeOfStickerListener {
        fun onSetTimeOfSticker(timeStart: Int, timeEnd: Int) {}
        fun onChangeStart(seconds: Float) {}
        fun onChangeEnd(seconds: Float) {}
    }

    private var duration = 0
    private var start = 0f
    private var end = 0f
    /**
     * Shows which handle is being dragged: 0 for none, 1 for start, 2 for end. It is set on
     * ACTION_DOWN and cleared on ACTION_UP.
     */
    private var dragging = 0
    private var listener: OnSetTimeOfStickerListener? = null
    /**
     * This is 12dp in pixels. It is both the handle width and the inset of the time axis from each
     * side of the view.
     */
    private val handleWidth = resources.displayMetrics.density * 12
    private val paintShade = Paint().apply { color = Color.parseColor("#99000000") }
    private val paintHandle = Paint().apply { color = Color.parseColor("#FFC371") }

    /**
     * Resets the range to cover the whole video, from 0 to the given number of seconds.
     */
    fun setDuration(seconds: Int) {
        duration = seconds
        start = 0f
        end = seconds.toFloat()
        invalidate()
    }

    fun setOnSetTimeOfStickerListener(listener: OnSetTimeOfStickerListener) {
        this.listener = listener
    }

    /**
     * Converts seconds to an x position. With width 300, handleWidth 36 and duration 10, xOf(5) =
     * 36 + 228 * 5 / 10 = 150. maxOf(duration, 1) keeps the divisor non-zero before setDuration is
     * called.
     */
    private fun xOf(seconds: Float) = handleWidth + (width - 2 * handleWidth) * seconds / maxOf(duration, 1)

    /**
     * Inverse of xOf, clamped to 0..duration: x = 150 gives (150 - 36) / 228 * 10 = 5. maxOf(...,
     * 1f) keeps the divisor positive on a view narrower than two handles.
     */
    private fun secondsAt(x: Float) =
        ((x - handleWidth) / maxOf(width - 2 * handleWidth, 1f) * duration).coerceIn(0f, duration.toFloat())

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val seconds = secondsAt(event.x)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A touch equally far from both handles picks the start handle. When start equals
                // end this is always the case.
                dragging = if (Math.abs(event.x - xOf(start)) <= Math.abs(event.x - xOf(end))) 1 else 2
                // Stops a scrolling parent from taking over the gesture while a handle is dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                if (dragging == 1) {
                    // minOf keeps start at or before end; maxOf below keeps end at or after start.
                    start = minOf(seconds, end)
                    listener?.onChangeStart(start)
                } else if (dragging == 2) {
                    end = maxOf(seconds, start)
                    listener?.onChangeEnd(end)
                }
                if (event.action == MotionEvent.ACTION_UP) {
                    dragging = 0
                    // Start is floored and end rounded up, so 2.4..7.1 is reported as 2..8. The
                    // whole-second range therefore always covers the chosen one.
                    listener?.onSetTimeOfSticker(start.toInt(), Math.ceil(end.toDouble()).toInt())
                }
                invalidate()
            }
        }
        // Returning true for every action keeps the later MOVE and UP events of the gesture coming
        // to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        // Shades from the left edge to the start position, and below from the end position to the
        // right edge.
        canvas.drawRect(0f, 0f, xOf(start), h, paintShade)
        canvas.drawRect(xOf(end), 0f, width.toFloat(), h, paintShade)
        // The start handle sits left of xOf(start) and the end handle right of xOf(end), so both
        // stay inside the width even at 0 and at duration.
        canvas.drawRect(xOf(start) - handleWidth, 0f, xOf(start), h, paintHandle)
        canvas.drawRect(xOf(end), 0f, xOf(end) + handleWidth, h, paintHandle)
    }
}
