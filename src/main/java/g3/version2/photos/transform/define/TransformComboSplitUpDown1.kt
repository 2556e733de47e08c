/*
 * Builds the per-frame matrix for a photo in a split up-down combo transform, redrawing its two
 * halves into an animation bitmap that replaces the source. bitmapTop is drawn at the top of
 * bitmapAnim and bitmapBottom half its height lower, each through its own matrix onto canvasAnim.
 * Over the first 70% of totalFrame the photo settles from 1.5 times the fit scale to the fit. From
 * 20% onward the top half turns to -90 degrees and the bottom half to +90. The outer matrix only
 * places and scales the photo, with rotation fixed at 0.
 */
package g3.version2.photos.transform.define

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.BaseTransform
import g3.version2.photos.transform.TransformCombo
import g3.version2.photos.transform.objectdata.ObjectDataTransformCommonTopBottom
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo

import java.util.HashMap
import kotlin.math.min

object TransformComboSplitUpDown1 : BaseTransform() {


    fun getMatrix(
        hashMapObjectPhotosData: HashMap<String, BaseObjectTransformPhoto>,
        typeTransformCombo: TypeTransformCombo,
        indexFrame: Int,
        frameStart: Int,
        totalFrame: Int,
        bitmap: Bitmap,
        canvas: Canvas,
        ease: Ease? = null,
        itemPhoto: ItemPhoto? = null,
        onAlpha: ((Int) -> Unit)? = null,
        onApplyBitmapChange: ((Bitmap?) -> Unit)? = null
    ): Matrix {
        val matrix = Matrix()

        val id = itemPhoto!!.itemPhotoData.idItemPhoto

        // Without an entry for this photo the identity matrix comes back and neither callback
        // runs.
        if (!hashMapObjectPhotosData.containsKey(id)) {
            return matrix
        }

        // di chuyển nằm giữa
        val moveNoneFirst = moveNone(bitmap, canvas)
        // scale LESS_INSIDE
        val scale = min(
            canvas.width / bitmap.width.toFloat(),
            canvas.height / bitmap.height.toFloat()
        )
        var scaleEnd: Float = scale
        val deg = 0f


        try {
            // Read from TransformCombo.hashMapObjectPhotosData. A missing entry, a type mismatch
            // or any other exception is swallowed and ends in the plain fitted matrix after the
            // catch.
            val objectData =
                TransformCombo.hashMapObjectPhotosData[id]!! as ObjectDataTransformCommonTopBottom
            val bitmapTop = objectData.bitmapTop
            val bitmapBottom = objectData.bitmapBottom
            val bitmapAnim = objectData.bitmapAnim
            val canvasDrawAnim = objectData.canvasAnim


            // Example with totalFrame 100 and frameStart 0: st2 70 and ed2 70, so the settle
            // window is 0..70. st3 is 80 and ed3 is 20, so the split window is 20..100, ending at
            // frameStart + totalFrame. The third argument of scale and rotate below is each
            // window's length.
            val f = totalFrame / 100f
            val forward = 70
            val st2 = (forward * f).toInt()
            val ed2 = frameStart + st2 // đến vitri thì dừng

            val backward = 20
            val st3 = totalFrame - (backward * f).toInt()
            val ed3 = frameStart + (totalFrame - st3)// bắt đầu nhow đi


            //[TOP  và  BOTTOM]
            val matrixTop = objectData.getmatrixTop()
            val matrixBottom = objectData.getmatrixBottom()


            // Outside both windows nothing is cleared or redrawn, so bitmapAnim still holds the
            // last frame drawn into it when it is handed over.
            if (bitmapAnim != null && bitmapTop != null && bitmapBottom != null) {

                // frame 1-2-3
                if (indexFrame in (frameStart..ed2)) {
                    // Vẽ top
                    objectData.clearCanvas(canvasDrawAnim)
                    // scaleEnd keeps this eased value through ed2, including frames where the
                    // split window also runs.
                    val easeOrigin = EasingInterpolator(Ease.EASE_OUT_EXPO)
                    scaleEnd = scale(
                        indexFrame, frameStart, st2, fromScale = scale * 1.5f, toScale = scale * 1f,
                        easingInterpolator = easeOrigin
                    )

                    val xTop = bitmapTop.width * 0.5f
                    val yTop = bitmapTop.height * 1f
                    val degTop = 0f
                    // With 0-degree rotations the halves are just stacked: top at the origin,
                    // bottom moved down by half of bitmapAnim's height.
                    matrixTop?.setTranslate(0f, 0f)
                    matrixTop?.postRotate(degTop, xTop, yTop)

                    // Vẽ bottom
                    val xBottom = bitmapBottom.width * 0.5f
                    val yBottom = bitmapBottom.height * 1f
                    val degBottom = 0f
                    matrixBottom?.setTranslate(0f, (bitmapAnim.height / 2).toFloat())
                    matrixBottom?.postRotate(degBottom, xBottom, yBottom)


                    if (matrixTop != null && canvasDrawAnim != null) {
                        canvasDrawAnim.drawBitmap(bitmapTop, matrixTop, objectData.paint)
                    }
                    if (matrixBottom != null && canvasDrawAnim != null) {
                        canvasDrawAnim.drawBitmap(bitmapBottom, matrixBottom, objectData.paint)
                    }
                }

                // split TOP - BOTTOM
                if (indexFrame in (ed3..ed3 + st3)) {
                    // In frames shared with the first window, 20..70 in the example, this clear
                    // wipes the stacked drawing, so the split drawing is what shows.
                    objectData.clearCanvas(canvasDrawAnim)
                    // Exponential ease-in: the halves barely move at first and open fast near the
                    // end.
                    val splitEase = EasingInterpolator(Ease.EASE_IN_EXPO)
                    // Vẽ top
                    val yTop = bitmapAnim.height / 4f
                    val xTop = bitmapAnim.width / 2f
                    val degTop = rotate(
                        indexFrame, ed3, st3, fromAngle = 0f, toAngle = -90f,
                        easingInterpolator = splitEase
                    )
                    matrixTop?.setTranslate(0f, 0f)
                    // The pivot is x = width/2, y = height/4, the centre of bitmapAnim's upper
                    // half. The bottom pivot sits at three quarters of the height. The top turns to
                    // -90 degrees and the bottom to +90.
                    matrixTop?.postRotate(degTop, xTop, yTop)

                    // Vẽ bottom
                    val yBottom = bitmapAnim.height * 0.75f
                    val xBottom = bitmapAnim.width / 2f
                    val degBottom = rotate(
                        indexFrame, ed3, st3, fromAngle = 0f, toAngle = 90f,
                        easingInterpolator = splitEase
                    )
                    matrixBottom?.setTranslate(0f, (bitmapAnim.height / 2).toFloat())
                    matrixBottom?.postRotate(degBottom, xBottom, yBottom)


                    // vẽ bottom trước -> top sau
                    if (matrixBottom != null && canvasDrawAnim != null) {
                        // The bottom goes first so the top half covers it where the turning halves
                        // overlap.
                        canvasDrawAnim.drawBitmap(bitmapBottom, matrixBottom, objectData.paint)
                    }
                    if (matrixTop != null && canvasDrawAnim != null) {
                        canvasDrawAnim.drawBitmap(bitmapTop, matrixTop, objectData.paint)
                    }
                }

                onApplyBitmapChange?.invoke(bitmapAnim)
                onAlpha?.invoke(255)
                // Pivots use the source bitmap's size, so the scale is about the centre of the
                // photo placed at the moveNone offset.
                matrix.setTranslate(moveNoneFirst.x, moveNoneFirst.y)
                // xoay ở giữa [ảnh quay TẠI VỊ TRÍ MOVE_NONE]
                matrix.postScale(
                    scaleEnd,
                    scaleEnd,
                    moveNoneFirst.x + bitmap.width * 0.5f,
                    moveNoneFirst.y + bitmap.height * 0.5f
                )
                matrix.postRotate(
                    deg,
                    moveNoneFirst.x + bitmap.width * 0.5f,
                    moveNoneFirst.y + bitmap.height * 0.5f
                )
                return matrix


            }
        } catch (e: Exception) {
        }
        // Đứng im]
        onApplyBitmapChange?.invoke(null)
        // Fallback when a bitmap is null or an exception was caught. Null restores the source
        // bitmap, and the matrix places it at the fit scale unless scaleEnd was already changed in
        // the first window.
        onAlpha?.invoke(255)
        matrix.setTranslate(moveNoneFirst.x, moveNoneFirst.y)
        // xoay ở giữa [ảnh quay TẠI VỊ TRÍ MOVE_NONE]
        matrix.postScale(
            scaleEnd,
            scaleEnd,
            moveNoneFirst.x + bitmap.width * 0.5f,
            moveNoneFirst.y + bitmap.height * 0.5f
        )
        matrix.postRotate(
            deg,
            moveNoneFirst.x + bitmap.width * 0.5f,
            moveNoneFirst.y + bitmap.height * 0.5f
        )
        return matrix
    }
}
