/*
 * Pairs an optional title with a value of any type, given by the caller.
 */
package g3.version2.text

object ConfigDataText {
    class DataTextAnimation<T>(val title: String?, val type: T)
}
