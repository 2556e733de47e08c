/*
 * Holds a log tag, the object's simple class name.
 */
package g3.version2.music.utils

object FFMPEG {
    val tag: String = FFMPEG::class.java.simpleName
}
