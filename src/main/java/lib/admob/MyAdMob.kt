package lib.admob

/** Native ad sizes, the call-to-action colours (empty = layout colours) and the build type. */
object MyAdMob {
    const val nativeSmall = 1
    const val native50dp = 2
    const val native180 = 3
    const val nativeLager = 4
    const val nativeLagerItem = 5
    const val nativeLagerStrory = 6

    @JvmField
    var colorBackgroundNative = ""
    @JvmField
    var colorTextNative = ""

    /** Release builds load their own ad units; others load the test unit. */
    @JvmField
    var release = false

    @JvmStatic
    fun isRelease(): Boolean = release
}
