/*
 * Curve choices; EasingInterpolator gives each constant its own formula.
 */
package g3.videoeditor.ease

enum class Ease {
    LINEAR,
    QUAD_IN, QUAD_OUT,
    CUBIC_IN, CUBIC_OUT,
    QUINT_IN, QUINT_OUT,
    CIRC_IN, CIRC_OUT,
    SINE_OUT,
    EASE_IN_EXPO, EASE_OUT_EXPO
}
