/*
 * Animates a photo whose left and right halves are stored, keyed by photo id, in an
 * ObjectDataTransformCommonLeftRight. Over the first 70% of the clip the halves turn in from -90
 * and +90 degrees to flat while being redrawn onto the shared canvasAnim. From 20% in to the end,
 * the fit scale eases toward zero. The composed bitmapAnim reaches the caller through
 * onApplyBitmapChange, and the returned matrix only places and scales it. If any of the three
 * bitmaps is missing, null is passed and a plain fit matrix is returned.
 */
package g3.version2.photos.transform.define

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.BaseTransform
import g3.version2.photos.transform.objectdata.ObjectDataTransformCommonLeftRight
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo
import java.util.HashMap
import kotlin.math.min

object TransformComboBisectDomino2 : BaseTransform() {
    fun getMatrix(
        hashMapObjectPhotosData: HashMap<String,
                BaseObjectTransformPhoto>, typeTransformCombo: TypeTransformCombo,
        indexFrame: Int,
        frameStart: Int,
        totalFrame: Int,
        bitmap: Bitmap,
        canvas: Canvas,
        ease: Ease? = null,
        itemPhoto: ItemPhoto? = null,
        onAlpha: ((alpha: Int) -> Unit)? = null
        , onApplyBitmapChange: ((Bitmap?) -> Unit)? = null
    ): Matrix {
        val matrix = Matrix()
        // itemPhoto must be non-null, because the !! throws otherwise. If this photo id has no
        // stored data, an identity matrix is returned and neither callback fires.
        if (!hashMapObjectPhotosData.containsKey(itemPhoto!!.itemPhotoData.idItemPhoto)) {
            return matrix
        }
        var offsetFix = moveNone(bitmap, canvas)
        // The fit scale is the largest uniform factor that keeps the bitmap inside the canvas. For
        // example, a 540x540 bitmap on a 1080x1920 canvas gives min(2.0, 3.56) = 2.0.
        var scaleFix = min(
            canvas.width.toFloat() / bitmap.width,
            canvas.height.toFloat() / bitmap.height
        )

        var angle = 0f
        val dataTransform =
            hashMapObjectPhotosData[itemPhoto.itemPhotoData.idItemPhoto] as ObjectDataTransformCommonLeftRight
        val animation = EasingInterpolator(Ease.EASE_OUT_EXPO)
        val bitmapLeft = dataTransform.bitmapLeft
        val bitmapRight = dataTransform.bitmapRight
        // Windows are truncated fractions of totalFrame. With totalFrame 100 and frameStart 0, the
        // swing runs over frames 0..70 and the shrink over 20..100. With totalFrame 30, the swing
        // lasts 21 frames and the shrink starts at frameStart + 6 and lasts 24.
        val percent = totalFrame / 100f
        val durationRotation = (70 * percent).toInt()
        val frameStartRotation = frameStart
        val frameEndRotation = frameStartRotation + durationRotation
        val durationScale = totalFrame - (20 * percent).toInt()
        val frameEndScale = totalFrame
        // The shrink covers 80% of the clip and starts 20% in, so it ends at frameStart +
        // totalFrame. frameEndScale is only used to find that start.
        val frameStartScale = frameStart + (frameEndScale - durationScale)

        val bitmapAnim = dataTransform.bitmapAnim
        if (bitmapAnim != null && bitmapLeft != null && bitmapRight != null) {
            val matrixLeft = dataTransform.matrixLeft1
            val matrixRight = dataTransform.matrixRight1
            // The halves are drawn onto the shared canvasAnim, not the output canvas.
            val canvasAnim = dataTransform.canvasAnim
            //rotation
            if (frameStartRotation <= indexFrame && indexFrame <= frameEndRotation && durationRotation != 0) {
                dataTransform.clearCanvas(canvasAnim)
                // Left
                val percentScaleLeft = 0.5f
                val scaleToLeft = 1f
                // The eased value between 0.5 and 1 is not a size. It is only used as a fraction
                // of the left half's width to place the pivot.
                val scaleLeft: Float = scale(
                    indexFrame,
                    frameStartRotation,
                    durationRotation,
                    percentScaleLeft,
                    scaleToLeft,
                    animation
                )
                val pivotLeftX: Float = bitmapLeft.width * scaleLeft
                val pivotLeftY: Float = bitmapLeft.height * percentScaleLeft
                val angleLeft1 = -90f
                val angleLeft2 = 0f
                // The left half turns between -90 and 0 degrees about that pivot, on the same
                // EASE_OUT_EXPO curve.
                val angleLeft: Float = rotate(
                    indexFrame,
                    frameStartRotation,
                    durationRotation,
                    angleLeft1,
                    angleLeft2,
                    animation
                )

                matrixLeft?.setTranslate(0F, 0F)
                matrixLeft?.postRotate(angleLeft,pivotLeftX,pivotLeftY)

                //Right
                val percentScaleRight = 1.5f
                val scaleToRight = 1f
                // With endpoints 1.5 and 1, the right pivot can lie beyond the half's own width.
                // pivotRightY reuses the left factor 0.5, so both pivots sit at half height.
                val scaleRight: Float = scale(
                    indexFrame,
                    frameStartRotation,
                    durationRotation,
                    percentScaleRight,
                    scaleToRight,
                    animation
                )
                val pivotRightX: Float = bitmapRight.width * scaleRight
                val pivotRightY: Float = bitmapRight.height * percentScaleLeft
                val angleRight1 = 90f
                val angleRight2 = 0f
                val angleRight: Float = rotate(
                    indexFrame,
                    frameStartRotation,
                    durationRotation,
                    angleRight1,
                    angleRight2,
                    animation
                )

                // The right half is shifted by half of bitmapAnim's width. Because postRotate
                // works after that shift, its pivot is measured from canvasAnim's left edge.
                matrixRight?.setTranslate((bitmapAnim.width / 2).toFloat(), 0f)
                matrixRight?.postRotate(angleRight,pivotRightX,pivotRightY)

                // If a matrix is null, that half is not drawn this frame.
                matrixLeft?.let { matrix -> canvasAnim?.drawBitmap(bitmapLeft, matrix, dataTransform.paint) }
                matrixRight?.let { matrix -> canvasAnim?.drawBitmap(bitmapRight, matrix, dataTransform.paint) }
            } else {
                // Outside the swing, both halves are drawn at angle 0, so the pivots have no
                // effect. The left half sits at x 0 and the right half at half of bitmapAnim's
                // width.
                dataTransform.clearCanvas(canvasAnim)
                //Left
                val angleLeft = 0f

                val scaleLeft = 1f
                val pivotLeftX: Float = bitmapLeft.width * scaleLeft
                val pivotLeftY: Float = bitmapLeft.height * 0.5f

                matrixLeft?.setTranslate(0f, 0f)
                matrixLeft?.postRotate(angleLeft,pivotLeftX,pivotLeftY)

                //Right
                val angleRight = 0f

                val scaleRight = 1f
                val pivotRightX: Float = bitmapRight.width * scaleRight
                val pivotRightY: Float = bitmapRight.height * 0.5f

                matrixRight?.setTranslate((bitmapAnim.width / 2).toFloat(), 0f)
                matrixRight?.postRotate(angleRight,pivotRightX,pivotRightY)
                matrixLeft?.let { matrix -> canvasAnim?.drawBitmap(bitmapLeft, matrix, dataTransform.paint) }
                matrixRight?.let { matrix -> canvasAnim?.drawBitmap(bitmapRight, matrix, dataTransform.paint) }
            }
            //Apply scale
            if (frameStartScale <= indexFrame && indexFrame <= frameStartScale + durationScale) {
                val animationScale = EasingInterpolator(Ease.EASE_IN_EXPO)
                val to = 0f
                scaleFix = scale(
                    indexFrame,
                    frameStartScale,
                    durationScale,
                    scaleFix,
                    to,
                    animationScale
                )
            }
            onApplyBitmapChange?.invoke(bitmapAnim)
            onAlpha?.invoke(255)
            matrix.setTranslate(offsetFix.x, offsetFix.y)
            // The scale pivot is the centre of a box the size of bitmap, placed at offsetFix.
            // angle stays 0, so postRotate leaves the matrix unchanged.
            val px = offsetFix.x + bitmap.width / 2f
            val py = offsetFix.y + bitmap.height / 2f
            matrix.postScale(
                scaleFix,
                scaleFix,
                px,
                py
            )
            matrix.postRotate(angle, px, py)
            return matrix
        } else {
            // Without the split bitmaps, null is passed in place of a composed image, and the
            // matrix applies only the fit placement and scale.
            onApplyBitmapChange?.invoke(null)
            onAlpha?.invoke(255)
            matrix.setTranslate(offsetFix.x, offsetFix.y)
            val px = offsetFix.x + bitmap.width / 2f
            val py = offsetFix.y + bitmap.height / 2f
            matrix.postScale(
                scaleFix,
                scaleFix,
                px,
                py
            )
            matrix.postRotate(angle, px, py)
            return matrix
        }
    }
}
