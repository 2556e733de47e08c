/*
 * Clamps the progress, then evaluates one closed-form curve per constant; each curve starts at 0
 * and ends at 1.
 */
package g3.videoeditor.ease

import android.view.animation.Interpolator
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Maps a 0..1 progress through the [ease] curve (Penner's equations). */
class EasingInterpolator(val ease: Ease) : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val t = input.coerceIn(0f, 1f)
        return when (ease) {
            Ease.LINEAR -> t
            Ease.QUAD_IN -> t * t
            Ease.QUAD_OUT -> t * (2 - t)
            Ease.CUBIC_IN -> t * t * t
            // Worked value: t = 0.5 gives (-0.5)^3 + 1 = 0.875, already most of the way.
            Ease.CUBIC_OUT -> (t - 1).pow(3) + 1
            Ease.QUINT_IN -> t.pow(5)
            Ease.QUINT_OUT -> (t - 1).pow(5) + 1
            Ease.CIRC_IN -> 1 - sqrt(1 - t * t)
            Ease.CIRC_OUT -> sqrt(1 - (t - 1) * (t - 1))
            Ease.SINE_OUT -> sin(t * Math.PI.toFloat() / 2)
            // Without the special case, t = 0 would give 2^-10 ≈ 0.001 instead of 0; the next line
            // mirrors this at t = 1.
            Ease.EASE_IN_EXPO -> if (t == 0f) 0f else 2f.pow(10 * (t - 1))
            Ease.EASE_OUT_EXPO -> if (t == 1f) 1f else 1 - 2f.pow(-10 * t)
        }
    }
}
