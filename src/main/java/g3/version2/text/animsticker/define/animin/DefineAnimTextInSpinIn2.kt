/*
 * Draws every character of each text row onto the sticker's animation canvas, moving it along a
 * polyline path that ends at the character's normal position, with progress taken from the
 * in-frame range and the easeIn easing. getPathRotateText builds that path for one end point.
 * drawAnimText lays the characters out left to right, builds a path for each one, samples it at
 * the current frame, and draws the character at the sampled point with the shadow paint, then the
 * stroke paint (only for a nonzero stroke width), then the fill paint. posX moves on by each
 * character's width, and posYNext moves down one line height per row.
 */
package g3.version2.text.animsticker.define.animin

import android.graphics.Path
import android.graphics.PointF

import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.sticker.ItemSticker

object DefineAnimTextInSpinIn2 {
    const val tag = "DefineAnimTextInTurnHorizontal"

    /**
     * Path through the values of a 10x10 spiral matrix (row by row), ending at pointEnd
     */
    private fun getPathRotateText(pointEnd: PointF): Path {
        //Xoắn ốc
        val m = Array(10) { IntArray(10) }
        // t, b, l and r are the ring's top row, bottom row, left column and right column bounds.
        // Each side that is filled moves its bound one step inward.
        var t = 0
        var b = 9
        var l = 0
        var r = 9
        var num = 1
        // The outer ring takes 1..10 across row 0, 11..19 down column 9, 20..28 back along row 9
        // and 29..36 up column 0. In a 10x10 matrix each pass completes one ring, so five passes
        // reach 100 and the loop ends.
        while (num <= 100) {
            // Fill the top row
            for (i in l..r) {
                m[t][i] = num++
            }
            t++
            // Fill the rightmost column
            for (i in t..b) {
                m[i][r] = num++
            }
            r--
            // Fill the bottom row
            for (i in r downTo l) {
                m[b][i] = num++
            }
            b--
            // Fill the leftmost column
            for (i in b downTo t) {
                m[i][l] = num++
            }
            l++
        }

        val path = Path()
        // Every point added in the loop below is (v, v) with v in 1..100, so the path runs back
        // and forth along the diagonal x = y before its final segment to pointEnd.
        path.moveTo(0f, 0f)
        for (i in m.indices) {
            // m.indices is also used for the columns, which only works because the matrix is
            // square.
            for (j in m.indices) {
                path.lineTo(m[i][j].toFloat(), m[i][j].toFloat())
            }
        }
        path.lineTo(pointEnd.x, pointEnd.y)
        return path
    }

    fun drawAnimText(
        itemSticker: ItemSticker
    ) {
        // The !! throws if no animation canvas has been set up on the sticker.
        val canvas = itemSticker.canvasBitmapAnim!!
        var textPaint = itemSticker.textPaint
        val indexFrame = itemSticker.indexFrame
        val animTextModel = itemSticker.itemStickerData.animTextModel
        val easingInterpolator = EasingInterpolator(animTextModel.easeIn)
        var posYOriginal = itemSticker.pyOfRowText
        var posYNext = posYOriginal
        val heightRowOfText = itemSticker.itemStickerData.textHeightOneLine
        itemSticker.itemStickerData.listText.forEach { textEachLine ->
            //save original posX
            val posXOriginal = itemSticker.getPxOfRowText(textEachLine,
                textPaint
            )
            //seperate text each line to text each char to animation
            var posX = posXOriginal

            val listCharInRow = textEachLine
            for (indexChar in listCharInRow.indices) {

                val pointEnd = PointF()
                // pointEnd is where the character sits with no animation: the running posX in this
                // row and the current row's y.
                pointEnd.x = posX
                pointEnd.y = posYNext

                //position of the character along the path
                val path = getPathRotateText(pointEnd)
                // The path is rebuilt for every character because its last point depends on
                // pointEnd.
                val dx = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    animTextModel.startIndexFrameIn,
                    animTextModel.endIndexFrameIn,
                    path,
                    easingInterpolator
                ).x
                // The arguments are the same as in the call above, so dx and dy are the two
                // coordinates of one sampled point.
                val dy= BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    animTextModel.startIndexFrameIn,
                    animTextModel.endIndexFrameIn,
                    path,
                    easingInterpolator
                ).y

                // The first draw below uses the shadow paint, and the same paint measures the
                // character's advance.
                textPaint = itemSticker.textPaintDrawShadow
                val charIndexAnim = listCharInRow[indexChar]

                // The save/restore pair around each character undoes the translate, so the next
                // character's offset starts again from the canvas origin.
                canvas.save()

                canvas.translate(dx, dy)
                //size of 1 character of text
                val listWidthText = FloatArray(charIndexAnim.toString().length)
                textPaint.getTextWidths(
                    charIndexAnim.toString(),
                    0,
                    charIndexAnim.toString().length,
                    listWidthText
                )
                // For a space, the width from measureText replaces the getTextWidths sum.
                var sumOfWidthList = listWidthText.sum()
                if (charIndexAnim.toString() == " ") sumOfWidthList =
                    textPaint.measureText(charIndexAnim.toString(), 0, 1)
                //draw character after animation: shadow, then stroke, then fill on top
                canvas.drawText(
                    charIndexAnim.toString(),
                    0,
                    1,
                    0f,
                    0f,
                    textPaint
                )
                if (itemSticker.itemStickerData.textStroke.width != 0f) {
                    canvas.drawText(
                        charIndexAnim.toString(),
                        0,
                        1,
                        0f,
                        0f,
                        itemSticker.textPaintStroke
                    )
                }
                // The fill is drawn last so it sits on top of the shadow and the stroke. The fill
                // paint is fetched using the row's y.
                canvas.drawText(
                    charIndexAnim.toString(),
                    0,
                    1,
                    0f,
                    0f,
                    itemSticker.getTextPaintFill(posYNext)
                )
                // posX feeds the next character's pointEnd, which keeps the characters spaced by
                // their shadow-paint widths.
                posX += sumOfWidthList
                canvas.restore()
            }
            posYNext += heightRowOfText
        }
    }
}
