package g3.version2.saveproject.itemData

import android.graphics.Paint

class ItemStickerData {
    var pathFolder = ""
    var duration = 0
    var widthBitmap = 0
    var heightBitmap = 0

    // Text stickers: the text (lines split at '\n') and its paragraph style.
    var textString = ""
    var textLetterSpacing = 0f
    var textLineSpacing = 1f
    var textAlignment = Paint.Align.CENTER
    var isBoldText = false
    var isItalicText = false
    var isDashText = false
    var isDashUnderText = false

    // Sticker grid: the shown name and the cover.
    var titleShow = ""
    var urlCover = ""
}
