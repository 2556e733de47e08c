/*
 * Slot kinds; only unlocked PHOTO slots take a picked photo.
 */
package g3.module.pickimage.entities

enum class TypeTemplateModel {
    PHOTO, STICKER
}
