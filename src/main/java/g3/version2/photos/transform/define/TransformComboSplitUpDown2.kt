/*
 * Builds a per-frame transform for a split up/down transition. The top and bottom bitmaps held in
 * an ObjectDataTransformCommonTopBottom entry, keyed by the photo id, are redrawn each frame into
 * that entry's canvasAnim with eased rotations. Near the end the composite gets a scale computed
 * from scaleOrigin toward 0. getMatrix reads the entry, draws with the entry's shared matrixTop
 * and matrixBottom, reports bitmapAnim and full alpha through the callbacks, and returns the
 * placement matrix. When a bitmap is missing or an exception interrupts that path, the original
 * bitmap is placed at its fit-inside scale and a null bitmap is reported.
 */
package g3.version2.photos.transform.define

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.BaseTransform
import g3.version2.photos.transform.objectdata.ObjectDataTransformCommonTopBottom
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo

import java.util.HashMap

object TransformComboSplitUpDown2 : BaseTransform() {

    /**
     * The returned matrix goes with the bitmap reported through onApplyBitmapChange: bitmapAnim on
     * the animated path, null on the fallback. itemPhoto must be non-null, and the !! sits outside
     * the try blocks, so that failure reaches the caller.
     */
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
        val key = itemPhoto!!.itemPhotoData.idItemPhoto

        // A photo with no entry gets an identity matrix, and neither callback is invoked.
        if (key !in hashMapObjectPhotosData) return matrix
        val pointMoveNone = moveNone(bitmap, canvas)

        // The smaller ratio keeps the whole bitmap inside the canvas. For example, a 1000x1000
        // canvas and a 2000x1000 bitmap give min(0.5, 1) = 0.5.
        val scaleOrigin = minOf(
            canvas.width.toFloat() / bitmap.width,
            canvas.height.toFloat() / bitmap.height
        )
        var scale = scaleOrigin
        try {
            // A missing or differently typed entry makes this cast throw, and the outer catch
            // sends control to the fallback below.
            val objectData = hashMapObjectPhotosData[key] as ObjectDataTransformCommonTopBottom
            val interpolator = EasingInterpolator(Ease.EASE_OUT_EXPO)

            val bitmapTop = objectData.bitmapTop
            val bitmapBottom = objectData.bitmapBottom

            // With frameStart 0 and totalFrame 100, endFrameSplit is 70, startFrameReset 70,
            // endFrameReset 80 and startFrameZoom 20. endFrameSplit carries no frameStart offset,
            // while startFrameReset adds one.
            val endFrameSplit = (totalFrame / 100f * 70).toInt()

            val startFrameReset = frameStart + (totalFrame / 100f * 70).toInt()
            val endFrameReset = totalFrame - (totalFrame / 100f * 20).toInt()


            // startFrameZoom lies totalFrame - endFrameReset frames after frameStart, which is the
            // 20 percent tail length.
            val startFrameZoom = frameStart + (totalFrame - endFrameReset)

            try {
                val bitmapAnim = objectData.bitmapAnim
                // All three bitmaps are required. If any is null, control skips to the fallback
                // and scale stays scaleOrigin.
                if (bitmapAnim != null && bitmapTop != null && bitmapBottom != null
                ) {


                    val matrixTop = objectData.getmatrixTop()
                    val matrixBottom = objectData.getmatrixBottom()
                    val canvasAnim = objectData.canvasAnim

                    // In the split phase, rotate is given 90 to 0 degrees for the top and -90 to 0
                    // for the bottom, eased with EASE_OUT_EXPO. When endFrameSplit is 0
                    // (totalFrame under 2), this branch is skipped.
                    if (indexFrame in frameStart..startFrameReset && endFrameSplit != 0) {
                        objectData.clearCanvas(canvasAnim)
                        // The pivot (width/2, height/4) is the center of the upper half of
                        // bitmapAnim. The bottom pivot at height*0.75 is the center of its lower
                        // half.
                        val pivotTopX = bitmapAnim.width / 2f
                        val pivotTopY = bitmapAnim.height / 4f

                        var angleRotateTop = rotate(
                            indexFrame,
                            frameStart,
                            endFrameSplit,
                            90f,
                            0f,
                            interpolator
                        )
                        // setTranslate replaces whatever the shared matrix held from the previous
                        // frame, so rotations never pile up across calls.
                        matrixTop?.setTranslate(
                            0f, 0f
                        )
                        matrixTop?.postRotate(
                            angleRotateTop, pivotTopX,
                            pivotTopY
                        )

                        val pivotBottomX = bitmapAnim.width / 2f
                        val pivotBottomY = bitmapAnim.height * 0.75f

                        val angleRotateBottom = rotate(
                            indexFrame,
                            frameStart,
                            endFrameSplit,
                            -90f,
                            0f,
                            interpolator
                        )

                        // The bottom bitmap is offset by half of bitmapAnim's height, directly
                        // under the top one.
                        matrixBottom?.setTranslate(
                            0f, (bitmapAnim.height / 2).toFloat()
                        )

                        matrixBottom?.postRotate(
                            (angleRotateBottom), pivotBottomX, pivotBottomY
                        )
                        // Bottom is drawn first, so the top bitmap paints over it where the
                        // rotated pieces overlap.
                        matrixBottom?.let {
                            canvasAnim?.drawBitmap(bitmapBottom, it, objectData.paint)
                        }
                        matrixTop?.let {
                            canvasAnim?.drawBitmap(bitmapTop, it, objectData.paint)
                        }
                    } else {
                        // Outside the split range the two bitmaps are drawn unrotated at the same
                        // offsets.
                        objectData.clearCanvas(canvasAnim)
                        val topHeight = bitmapTop.height
                        val pivotTopX = bitmapTop.width * 0.5f
                        val pivotTopY = topHeight.toFloat()

                        matrixTop?.setTranslate(
                            0f, 0f
                        )
                        matrixTop?.postRotate(
                            0f, pivotTopY,
                            pivotTopX
                        )
                        val bottomHeight = bitmapBottom.height
                        val bottomWidth = bitmapBottom.width
                        val pivotBottomX = bottomWidth.toFloat()
                        val pivotBottomY = bottomHeight * 0.5f

                        matrixBottom?.setTranslate(
                            0f, (bitmapAnim.height / 2).toFloat()
                        )
                        matrixBottom?.postRotate(
                            0f, pivotBottomX, pivotBottomY
                        )
                        matrixBottom?.let {
                            canvasAnim?.drawBitmap(bitmapBottom, it, objectData.paint)
                        }
                        matrixTop?.let {
                            canvasAnim?.drawBitmap(bitmapTop, it, objectData.paint)
                        }
                    }

                    // In the zoom phase, scale is given scaleOrigin and 0f with EASE_IN_EXPO over
                    // startFrameZoom and endFrameReset. Outside this range scale stays
                    // scaleOrigin.
                    if (indexFrame in startFrameZoom..startFrameZoom + endFrameReset) {
                        val interpolator1 = EasingInterpolator(Ease.EASE_IN_EXPO)
                        scale = scale(
                            indexFrame,
                            startFrameZoom,
                            endFrameReset,
                            scaleOrigin,
                            0f,
                            interpolator1
                        )
                    }


                    onApplyBitmapChange?.invoke(bitmapAnim)
                    onAlpha?.invoke(255)

                    // The matrix translates by pointMoveNone, then scales about the bitmap's
                    // center shifted by that offset, so the zoom stays centered on the picture.
                    matrix.setTranslate(pointMoveNone.x, pointMoveNone.y)
                    matrix.postScale(
                        scale,
                        scale,
                        pointMoveNone.x + bitmap.width / 2f,
                        pointMoveNone.y + bitmap.height / 2f
                    )
                    matrix.postRotate(
                        0f,
                        pointMoveNone.x + bitmap.width / 2f,
                        pointMoveNone.y + bitmap.height / 2f
                    )
                    return matrix
                }
            } catch (e: Exception) {

            }
        } catch (_: Exception) {

        }
        // Fall back to the plain photo without the animated bitmap
        onApplyBitmapChange?.invoke(null)
        onAlpha?.invoke(255)

        // This is the same translate and centered scale as the animated path, using scaleOrigin.
        // Alpha 255 keeps the photo fully opaque.
        matrix.setTranslate(pointMoveNone.x, pointMoveNone.y)
        matrix.postScale(
            scale,
            scale,
            pointMoveNone.x + bitmap.width / 2f,
            pointMoveNone.y + bitmap.height / 2f
        )
        matrix.postRotate(
            0f,
            pointMoveNone.x + bitmap.width / 2f,
            pointMoveNone.y + bitmap.height / 2f
        )
        return matrix

    }


}
