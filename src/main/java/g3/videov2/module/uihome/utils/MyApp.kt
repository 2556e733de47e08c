package g3.videov2.module.uihome.utils

/** Release/test switch of the uihome module (picks the template database URL). */
object MyApp {
    var release = false

    @JvmStatic
    fun isRelease(): Boolean = release
}
