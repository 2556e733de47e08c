package g3.videoeditor.sticker

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import g3.version2.saveproject.itemData.ItemStickerData

/**
 * A sticker on the preview. A text sticker draws its lines in a block centred on the canvas,
 * aligned inside the block by textAlignment, with letter spacing (em) and line spacing (times the
 * font's line height); bold, italic, strike-through (dash) and underline (dash under).
 */
class ItemSticker(val itemStickerData: ItemStickerData) {

    fun draw(canvas: Canvas, paint: Paint) {
        val data = itemStickerData
        paint.color = Color.WHITE
        paint.textSize = canvas.height / 12f
        paint.letterSpacing = data.textLetterSpacing
        paint.textAlign = data.textAlignment
        paint.isFakeBoldText = data.isBoldText
        paint.textSkewX = if (data.isItalicText) -0.25f else 0f
        paint.isStrikeThruText = data.isDashText
        paint.isUnderlineText = data.isDashUnderText
        val lines = data.textString.split("\n")
        val widthBlock = lines.maxOf { paint.measureText(it) }
        val x = when (data.textAlignment) {
            Paint.Align.LEFT -> (canvas.width - widthBlock) / 2f
            Paint.Align.RIGHT -> (canvas.width + widthBlock) / 2f
            else -> canvas.width / 2f
        }
        val heightLine = paint.fontSpacing * data.textLineSpacing
        var y = canvas.height / 2f - heightLine * (lines.size - 1) / 2f
        for (line in lines) {
            canvas.drawText(line, x, y, paint)
            y += heightLine
        }
    }

    companion object {
        const val MIN_SPACING_CHARACTER = 0f
        const val MAX_SPACING_CHARACTER = 0.5f
        const val MIN_SPACING_LINE = 0.5f
        const val MAX_SPACING_LINE = 3f
    }
}
