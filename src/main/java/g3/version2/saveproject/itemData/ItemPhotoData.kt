package g3.version2.saveproject.itemData

/** One photo of a project; duration is in ms. */
class ItemPhotoData(
    var pathBitmap: String = "",
    var duration: Int = 2000,
    var widthBitmap: Int = 0,
    var heightBitmap: Int = 0,
    var isLocked: Boolean = false,
    var isCenterCrop: Boolean = false,
    var isCenterInside: Boolean = true,
)
