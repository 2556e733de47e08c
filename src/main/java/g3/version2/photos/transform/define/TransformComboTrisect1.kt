/*
 * Builds a per-frame transform for a three-strip transition. The left, center and right bitmaps
 * held in an ObjectDataTransformCommonLeftRightVertical entry are composited into its canvasAnim.
 * The left strip slides up, the right strip slides down and the center one rotates, all eased with
 * QUINT_IN over the whole transition. During the first half the composite is also scaled with
 * values running from 2 to 1. getMatrix reports bitmapAnim and full alpha through the callbacks
 * and returns a matrix that places it; when a bitmap is missing or an exception stops that path,
 * the original bitmap is placed at its fit-inside scale and a null bitmap is reported.
 */
package g3.version2.photos.transform.define

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.BaseTransform
import g3.version2.photos.transform.TransformCombo
import g3.version2.photos.transform.objectdata.ObjectDataTransformCommonLeftRightVertical
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo

import java.util.HashMap

object TransformComboTrisect1 : BaseTransform() {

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

        // A photo with no entry in the passed map gets an identity matrix, and no callback runs.
        if (key !in hashMapObjectPhotosData) return matrix
        var pointMoveNone = moveNone(bitmap, canvas)

        // For a 1080x1920 canvas and a 540x1080 bitmap this gives min(2, 1.78) = 1.78. The
        // animated path also keeps this scale when the strip matrices are missing.
        var scaleOrigin = minOf(
            canvas.width.toFloat() / bitmap.width,
            canvas.height.toFloat() / bitmap.height
        )
        var scale = scaleOrigin
        try {
            // The entry is read from the shared TransformCombo.hashMapObjectPhotosData, not from
            // the parameter. A missing or differently typed entry makes the cast throw, and the
            // outer catch leads to the fallback.
            val objectData =
                TransformCombo.hashMapObjectPhotosData[key] as ObjectDataTransformCommonLeftRightVertical
            try {

                val bitmapLeftCenterVertical=objectData.bitmapLeftCenterVertical
                val bitmapCenterVertical=objectData.bitmapCenterVertical
                val bitmapRightCenterVertical=objectData.bitmapRightCenterVertical

                // With frameStart 10 and totalFrame 60, frameScale is 30, frameEndScale 40 and
                // frameEnd 70. The strip motion spans frames 10..70 and the zoom spans 10..40.
                val frameScale = (totalFrame / 100f * 50).toInt()
                val frameEndScale = frameStart + frameScale
                val frameEnd= frameStart+ totalFrame
                val bitmapAnim = objectData.bitmapAnim
                if (
                    bitmapAnim != null && bitmapLeftCenterVertical!=null&& bitmapCenterVertical!=null&& bitmapRightCenterVertical!=null
                ) {

                    // Placement is recomputed for bitmapAnim against canvasAnim. If canvasAnim is
                    // null, the !! throws here and the fallback runs.
                    pointMoveNone = moveNone(bitmapAnim, objectData.canvasAnim!!)
                    val matrixLeftCenterVertical = objectData.matrixLeft1
                    val matrixCenterVertical = objectData.getmatrixCenter()
                    val matrixRightCenterVertical = objectData.matrixRight1
                    if (matrixLeftCenterVertical != null && matrixRightCenterVertical != null && matrixCenterVertical != null) {
                        objectData.clearCanvas(objectData.canvasAnim!!)
                        // setTranslate resets each shared matrix, so this frame's motion starts
                        // fresh. The strips sit side by side: for a 900-wide bitmap with 300-wide
                        // strips, the x offsets are 0, 300 and 600. The right offset uses bitmap's
                        // width, not bitmapAnim's.
                        matrixLeftCenterVertical.setTranslate(0f,0f)
                        matrixCenterVertical.setTranslate(bitmapLeftCenterVertical.width.toFloat(),0f)
                        matrixRightCenterVertical.setTranslate(bitmap.width.toFloat()-bitmapRightCenterVertical.width,0f)

                        val easing = EasingInterpolator(Ease.QUINT_IN)
                        // The left strip moves from 0 to minus its own height, which is upward.
                        // The right strip below uses the left strip's height as its downward
                        // target.
                        matrixLeftCenterVertical.postTranslate(0f, BaseCalculatorAnimation.getValueByRangeFrame(
                            indexFrame,
                            frameStart,
                            frameEnd,
                            0f,
                            ((-bitmapLeftCenterVertical.height).toFloat()),
                            easing
                        ))
                        // The center strip turns from 0 to 125 degrees about the middle of
                        // bitmapAnim.
                        matrixCenterVertical.postRotate(BaseCalculatorAnimation.getValueByRangeFrame(
                            indexFrame,
                            frameStart,
                            frameEnd,
                            0f,
                            125f,
                            easing
                        ), (bitmapAnim.width/2).toFloat(), (bitmapAnim.height/2).toFloat())
                        matrixRightCenterVertical.postTranslate(0f, BaseCalculatorAnimation.getValueByRangeFrame(
                            indexFrame,
                            frameStart,
                            frameEnd,
                            0f,
                            bitmapLeftCenterVertical.height.toFloat(),
                            easing
                        ))

                        // The center strip is drawn last, so it covers the other two where they
                        // overlap.
                        objectData.canvasAnim?.drawBitmap(
                            bitmapLeftCenterVertical,
                            matrixLeftCenterVertical,
                            objectData.paint
                        )
                        objectData.canvasAnim?.drawBitmap(
                            bitmapRightCenterVertical,
                            matrixRightCenterVertical,
                            objectData.paint
                        )
                        objectData.canvasAnim?.drawBitmap(
                            bitmapCenterVertical,
                            matrixCenterVertical,
                            objectData.paint
                        )
                        // The composite zooms from 2 to 1 with QUINT_OUT over the first frameScale
                        // frames. Afterwards, or when totalFrame is under 2 so frameScale is 0, it
                        // is shown at scale 1.
                        if (indexFrame in frameStart..frameEndScale && frameScale != 0) {
                            val interpolator = EasingInterpolator(Ease.QUINT_OUT)
                            scale = scale(
                                indexFrame, frameStart,
                                frameScale, 2f, 1f, interpolator
                            )
                        } else {
                            scale = 1f
                        }
                    }

                    onApplyBitmapChange?.invoke(bitmapAnim)
                    onAlpha?.invoke(255)

                    // Only a translate and a centered scale are applied on this path.
                    matrix.setTranslate(pointMoveNone.x, pointMoveNone.y)
                    matrix.postScale(
                        scale,
                        scale,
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

        // Here x uses scale and y uses scaleOrigin; both equal scaleOrigin whenever scale was not
        // reassigned above.
        matrix.setTranslate(pointMoveNone.x, pointMoveNone.y)
        matrix.postScale(
            scale,
            scaleOrigin,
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
