/*
 * Draws a progress ring as a faint full-circle track with a gradient arc on top. The arc starts at
 * the top and covers the share of the circle given by angle. Setting angle clamps it to 0..1 and
 * redraws.
 */
package g3.videov2.module.toolsvideo.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

/** Ring drawn clockwise from the top; [angle] is the filled share of the circle (0..1). */
class GradientCircularProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    var angle: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a twelfth of the shorter side, and the rect is inset by it so the stroke
        // stays inside the view. A 240x240 view gives stroke 20 and rect 20..220.
        val stroke = minOf(width, height) / 12f
        paint.strokeWidth = stroke
        rect.set(stroke, stroke, width - stroke, height - stroke)
        // The shader is cleared so the track uses the plain colour. The gradient set below would
        // otherwise still be on the shared paint from the last draw.
        paint.shader = null
        paint.color = Color.parseColor("#33FFFFFF")
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.shader = SweepGradient(rect.centerX(), rect.centerY(), Color.parseColor("#FF5F6D"), Color.parseColor("#FFC371"))
        // Starts at -90 degrees, the top of the ring; angle 0.25 sweeps 90 degrees clockwise.
        canvas.drawArc(rect, -90f, 360f * angle, false, paint)
    }
}
