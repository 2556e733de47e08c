/*
 * Animates text out by drawing each character into an offscreen bitmap the size of the sticker
 * canvas and copying that bitmap onto the canvas. The out-frame range is split evenly across rows,
 * and each row's share is split again across its characters, so the characters move one after
 * another. During its own slice, a character moves from its slot toward the right by the canvas
 * width and upward by the canvas height. It is drawn with the shadow paint after that paint's
 * color is set to red.
 */
package g3.version2.text.animsticker.define.animout

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix

import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.sticker.ItemSticker

object DefineAnimTextOutType3Test {

    fun drawAnimText(
        itemSticker: ItemSticker
    ) {

        val canvas = itemSticker.canvasBitmapAnim!!
        var textPaint = itemSticker.textPaint
        val indexFrame = itemSticker.indexFrame
        val animTextModel = itemSticker.itemStickerData.animTextModel
        val easingInterpolator = EasingInterpolator(animTextModel.easeOut)

        // A new bitmap is created on every call, so nothing drawn in earlier frames carries over.
        val bitmap = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        val canvasBitmap = Canvas(bitmap)
        var posYOriginal = itemSticker.pyOfRowText
        var posYNext = posYOriginal

        //frames of animation for each row, rows animate one after another
        val lengthOfAnim =
            ((animTextModel.endIndexFrameOut - animTextModel.startIndexFrameOut) / itemSticker.itemStickerData.listText.size)

        for ((index, textEachLine) in itemSticker.itemStickerData.listText.withIndex()) {
            val posXOriginal = itemSticker.getPxOfRowText(
                textEachLine,
                itemSticker.textPaintDrawShadow
            )
            // For example, 60 out-frames over 3 rows gives lengthOfAnim 20, so row 1 starts 20
            // frames after startIndexFrameOut.
            val startIndexFrameRow =
                animTextModel.startIndexFrameOut + index * lengthOfAnim
            // This is integer division. An empty line (divided by 1) draws nothing, and leftover
            // frames at the end of the row stay idle.
            val durationAnim: Int = lengthOfAnim / textEachLine.length.coerceAtLeast(1)
            // get rect text
            val widthText =
                itemSticker.getRectOfText(textEachLine, itemSticker.textPaintDrawShadow).width()
            //save original posX
            var posX: Float = posXOriginal

            val listIndexText: String = textEachLine
            // With lengthOfAnim 20 and a 5-character row, durationAnim is 4, so character 2
            // animates from startIndexFrameRow + 8 to startIndexFrameRow + 12.
            for (indexChar in listIndexText.indices) {
                val charIndexAnim = listIndexText[indexChar]

                /* draw shadow */
                textPaint = itemSticker.textPaintDrawShadow
                canvasBitmap.save()

                // The translate is undone by restore after the draw, and posX then moves to the
                // next character's slot.
                canvasBitmap.translate(posX, posYNext)
                //size of 1 character of text
                val listWidthText = FloatArray(charIndexAnim.toString().length)
                textPaint.getTextWidths(
                    charIndexAnim.toString(),
                    0,
                    charIndexAnim.toString().length,
                    listWidthText
                )
                var sumOfWidthList = listWidthText.sum()
                // For a space, the width from measureText replaces the getTextWidths sum.
                if (charIndexAnim.toString() == " ") sumOfWidthList =
                    textPaint.measureText(charIndexAnim.toString(), 0, 1)
                //posY Each Char
                val offsetY = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    startIndexFrameRow + durationAnim * indexChar,
                    startIndexFrameRow + durationAnim * (indexChar + 1),
                    0F,
                    -canvas.height.toFloat(),
                    easingInterpolator
                )
                val offsetAngle = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    startIndexFrameRow + durationAnim * indexChar,
                    startIndexFrameRow + durationAnim * (indexChar + 1),
                    0F,
                    180F,
                    easingInterpolator
                )
                // Combined with offsetY, this moves the character diagonally up and to the right
                // across the character's slice.
                val offsetPosX = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    startIndexFrameRow + durationAnim * indexChar,
                    startIndexFrameRow + durationAnim * (indexChar + 1),
                    0F,
                    canvas.width.toFloat(),
                    easingInterpolator
                )
                // This changes the color on the paint object held in textPaint, which is the one
                // itemSticker.textPaintDrawShadow returned.
                textPaint.setColor(Color.RED)

                //draw character after animation
                canvasBitmap.drawText(
                    charIndexAnim.toString(),
                    offsetPosX,
                    offsetY,
                    textPaint
                )
                canvasBitmap.restore()
                posX += sumOfWidthList
                // The whole bitmap, with everything drawn into it so far in this call, is copied
                // onto the sticker canvas once per character. The identity Matrix and null paint
                // copy it unscaled.
                canvas.drawBitmap(bitmap, Matrix(), null)
                /* end draw shadow */
            }
            // Each row is drawn one line height below the previous one.
            posYNext += itemSticker.itemStickerData.textHeightOneLine
        }
    }
}
