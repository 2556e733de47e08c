/*
 * A mutable pair of pixel sizes: width and height.
 */
package g3.version2

class WidthHeight(var width: Int, var height: Int)
