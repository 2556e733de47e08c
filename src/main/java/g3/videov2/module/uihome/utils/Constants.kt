package g3.videov2.module.uihome.utils

/** App-wide flags: VIP (set on every home resume) and soft-keyboard visibility (set by KeyboardView). */
object Constants {
    private var mVip = false
    private var mVisibleKeyboard = false

    @JvmStatic
    fun setVip1(isVip: Boolean) {
        mVip = isVip
    }

    @JvmStatic
    fun isVip1(): Boolean = mVip

    @JvmStatic
    fun setVisibleKeyboard(isVisible: Boolean) {
        mVisibleKeyboard = isVisible
    }

    @JvmStatic
    fun isVisibleKeyboard(): Boolean = mVisibleKeyboard
}
