/*
 * Declares an empty Kotlin class with no members or behavior.
 */
package g3.videoeditor.util

class VideoUtil
