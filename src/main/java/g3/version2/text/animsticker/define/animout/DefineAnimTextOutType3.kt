package g3.version2.text.animsticker.define.animout

import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.sticker.ItemSticker

/**
 * Each character slides out to the left, row after row
 */
object DefineAnimTextOutType3 {

    fun drawAnimText(
        itemSticker: ItemSticker
    ) {

        // The !! throws if the anim canvas has not been set.
        val canvas = itemSticker.canvasBitmapAnim!!
        var textPaint = itemSticker.textPaint
        val indexFrame = itemSticker.indexFrame
        val animTextModel = itemSticker.itemStickerData.animTextModel
        val easingInterpolator = EasingInterpolator(animTextModel.easeOut)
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
            // Row i starts i slots after startIndexFrameOut. For example, with frames 10..100 and
            // 3 rows, lengthOfAnim is 30, so row 2 starts at frame 70. An empty listText divides
            // by zero.
            val startIndexFrameRow =
                animTextModel.startIndexFrameOut + index * lengthOfAnim
            // This is integer division. With 30 frames and 7 characters each character gets 4
            // frames, and the last 2 frames of the row stay idle. An empty line (divided by 1)
            // draws nothing and only moves the next row down.
            val durationAnim: Int = lengthOfAnim / textEachLine.length.coerceAtLeast(1)

            //seperate text each line to text each char to animation
            //save original posX
            var posX: Float = posXOriginal
            // Shadow, stroke and fill each keep their own x cursor, advanced by widths measured
            // with that layer's paint.
            var posXShadow: Float = posX
            var posXStroke: Float = posXOriginal
            val listIndexText: String = textEachLine
            for (indexChar in listIndexText.indices) {
                val charIndexAnim = listIndexText[indexChar]

                /* draw shadow before */
                textPaint = itemSticker.textPaintDrawShadow
                // The layers are drawn as shadow, then stroke, then fill, so the fill ends up on
                // top.
                canvas.save()
                // The origin sits at the character's resting spot. The offset runs from 0 to
                // -canvas.width within the character's own frame slot, which moves it fully off
                // the left edge.
                canvas.translate(posXShadow, posYNext)

                //horizontal offset of the character
                val offsetX = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    startIndexFrameRow + durationAnim * indexChar,
                    startIndexFrameRow + durationAnim * (indexChar + 1),
                    0F,
                    -canvas.width.toFloat(),
                    easingInterpolator
                )

                //size of 1 character of text
                val listWidthText = FloatArray(charIndexAnim.toString().length)
                textPaint.getTextWidths(
                    charIndexAnim.toString(),
                    0,
                    charIndexAnim.toString().length,
                    listWidthText
                )
                var sumOfWidthList = listWidthText.sum()
                if (charIndexAnim.toString() == " ") sumOfWidthList =
                    textPaint.measureText(charIndexAnim.toString(), 0, 1)
                //draw character after animation
                canvas.drawText(
                    charIndexAnim.toString(),
                    offsetX,
                    0f,
                    textPaint
                )
                posXShadow += sumOfWidthList
                canvas.restore()
                /* end draw shadow */

                //draw stroke text
                if (itemSticker.itemStickerData.textStroke.width != 0f) {
                    textPaint = itemSticker.textPaintStroke
                    canvas.save()

                    canvas.translate(posXStroke, posYNext)
                    //size of 1 character of text
                    val listWidthText1 = FloatArray(charIndexAnim.toString().length)
                    textPaint.getTextWidths(
                        charIndexAnim.toString(),
                        0,
                        charIndexAnim.toString().length,
                        listWidthText1
                    )
                    var sumOfWidthList = listWidthText.sum()
                    if (charIndexAnim.toString() == " ") sumOfWidthList =
                        textPaint.measureText(charIndexAnim.toString(), 0, 1)

                    canvas.drawText(
                        charIndexAnim.toString(),
                        0,
                        1,
                        offsetX,
                        0F,
                        textPaint
                    )
                    posXStroke += sumOfWidthList
                    canvas.restore()
                }
                /* end draw stroke */

                //draw fill text after
                textPaint = itemSticker.getTextPaintFill(posYNext)
                canvas.save()
                // The fill paint is requested with the row's y, so the fill can vary per row.
                canvas.translate(posX, posYNext)

                //size of 1 character of text
                val listWidthText1 = FloatArray(charIndexAnim.toString().length)
                textPaint.getTextWidths(
                    charIndexAnim.toString(),
                    0,
                    charIndexAnim.toString().length,
                    listWidthText1
                )
                var sumOfWidthList1 = listWidthText.sum()
                if (charIndexAnim.toString() == " ") sumOfWidthList1 =
                    textPaint.measureText(charIndexAnim.toString(), 0, 1)
                //draw character after animation
                canvas.drawText(
                    charIndexAnim.toString(),
                    0,
                    1,
                    offsetX,
                    0f,
                    textPaint
                )
                posX += sumOfWidthList1
                canvas.restore()
                //end draw fill text
            }
            // The next row starts one line height lower.
            posYNext += itemSticker.itemStickerData.textHeightOneLine
        }
    }
}
