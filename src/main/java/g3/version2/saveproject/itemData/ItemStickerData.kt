package g3.version2.saveproject.itemData

class ItemStickerData {
    var pathFolder = ""
    var duration = 0
    var widthBitmap = 0
    var heightBitmap = 0
}
