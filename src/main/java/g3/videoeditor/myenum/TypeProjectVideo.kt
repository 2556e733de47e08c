/*
 * Two project kinds, NORMAL and TEMPLATE, carrying no data of their own.
 */
package g3.videoeditor.myenum

enum class TypeProjectVideo {
    NORMAL, TEMPLATE
}
