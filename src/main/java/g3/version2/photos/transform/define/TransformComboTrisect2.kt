/*
 * Builds the per-frame matrix for a three-strip combo transition. The three strips are composed
 * onto a shared animation canvas. During the first half of the transition, the left strip slides
 * down from above, the right strip rises from below and the middle strip turns back from -125
 * degrees. Over the whole span, the scale shrinks from 1 toward 0. The composed bitmap is handed
 * back through onApplyBitmapChange, and the returned matrix places and scales it on the target
 * canvas. The strips, matrices and animation canvas live in the object data in TransformCombo's
 * shared map, so they are reused and reset on every call.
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

object TransformComboTrisect2 : BaseTransform() {
    fun getMatrix(
        hashMapObjectPhotosData: HashMap<String, BaseObjectTransformPhoto>,
        typeTransformCombo: TypeTransformCombo,
        indexFrame: Int,
        frameStart: Int,
        totalFrame: Int,
        bitmap: Bitmap, canvas: Canvas,
        ease: Ease? = null,
        itemPhoto: ItemPhoto? = null,
        onAlpha: ((alpha: Int) -> Unit)? = null,
        onApplyBitmapChange: ((bitmapAnim: Bitmap?) -> Unit)? = null
    ): Matrix {
        val matrix = Matrix()
        // itemPhoto is required despite its null default, and the !! throws outside the try, so a
        // null item never reaches the fallback below.
        val idItemPhoto = itemPhoto!!.getItemPhotoData().getIdItemPhoto()
        // The presence check uses the passed map, but the data is read from TransformCombo's map
        // below. A missing or differently typed entry there makes the cast throw, which lands in
        // the catch.
        if (!hashMapObjectPhotosData.containsKey(idItemPhoto))
            return matrix
        var startPoint = moveNone(bitmap, canvas)
        // This is the fit scale that keeps aspect ratio: a 2000x1000 bitmap on a 1000x1000 canvas
        // gives min(0.5, 1.0) = 0.5. scaleOri keeps this value for the catch path.
        var scale = Math.min(
            canvas.width.toFloat() / bitmap.width,
            canvas.height.toFloat() / bitmap.height
        )
        val scaleOri = scale
        try {
            // the object data is read from the shared combo map
            val objectDataTransform =
                TransformCombo.hashMapObjectPhotosData.get(idItemPhoto) as ObjectDataTransformCommonLeftRightVertical
            val bitmapFirst = objectDataTransform.bitmapLeftCenterVertical
            val bitmapSecond = objectDataTransform.bitmapCenterVertical
            val bitmapThird = objectDataTransform.bitmapRightCenterVertical
            // This is half the transition, truncated: totalFrame 45 gives 22, so the slide-in runs
            // from frameStart to frameStart + 22. totalFrame 1 gives 0, and the slide-in block is
            // then skipped.
            val rotate_start = (totalFrame / 100f * 50).toInt()

            val frameFlipY = frameStart + rotate_start
            val bitmapAnim = objectDataTransform.bitmapAnim
            val canvasAnim = objectDataTransform.canvasAnim
            if (bitmapAnim == null || bitmapFirst == null || bitmapSecond == null || bitmapThird == null || canvasAnim == null) {
                // Thrown on purpose so that a missing bitmap or canvas takes the catch fallback.
                throw NullPointerException("null cannot validate")
            }
            startPoint = moveNone(bitmapAnim, canvasAnim)
            val matrixFirst = objectDataTransform.matrixLeft1
            val matrixSecond = objectDataTransform.getmatrixCenter()
            val matrixThird = objectDataTransform.matrixRight1
            if (matrixFirst != null && matrixSecond != null && matrixThird != null) {
                // clear canvas Anim
                objectDataTransform.clearCanvas(canvasAnim)
                // Reset matrix translate to the start positions
                matrixFirst.setTranslate(0f, 0f)
                // Positions are reset on each call so translations never accumulate. The first
                // strip sits at x 0, the second right after it, and the third flush with the right
                // edge of the source bitmap's width.
                matrixSecond.setTranslate(bitmapFirst.width.toFloat(), 0f)
                matrixThird.setTranslate(bitmap.width.toFloat() - bitmapThird.width.toFloat(), 0f)
                // In the first half, all three use QUINT_OUT. The first strip goes from minus its
                // height to 0, the second turns from -125 to 0 degrees about the animation
                // bitmap's centre, and the third goes from plus the first strip's height to 0.
                if (frameStart <= indexFrame && indexFrame <= frameFlipY && rotate_start != 0) {
                    val easing = EasingInterpolator(Ease.QUINT_OUT)
                    matrixFirst.postTranslate(
                        0f,
                        BaseCalculatorAnimation.getValueByRangeFrame(
                            indexFrame, frameStart, frameFlipY,
                            -bitmapFirst.height.toFloat(),
                            0f,
                            easing
                        ))
                    // rotate
                    matrixSecond.postRotate(
                        BaseCalculatorAnimation.getValueByRangeFrame(
                            indexFrame,
                            frameStart,
                            frameFlipY,
                            -125f,
                            0f,
                            easing
                        ),
                        (bitmapAnim.width / 2).toFloat(),
                        (bitmapAnim.height / 2).toFloat()
                    )
                    // set Y
                    matrixThird.postTranslate(
                        0f,
                        BaseCalculatorAnimation.getValueByRangeFrame(
                            indexFrame,
                            frameStart,
                            frameFlipY,
                            bitmapFirst.height.toFloat(),
                            0f,
                            easing
                        )
                    )
                }
                // scale down over the whole transition
                scale =
                    BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame, frameStart, frameStart + totalFrame,
                        1f,
                        0f,
                        EasingInterpolator(Ease.QUINT_IN)
                    )

                //Draw bitmap to Anim
                canvasAnim.drawBitmap(bitmapFirst, matrixFirst, objectDataTransform.paint)
                canvasAnim.drawBitmap(bitmapThird, matrixThird, objectDataTransform.paint)
                // The second strip is drawn last so its rotating piece stays on top of the other
                // two.
                canvasAnim.drawBitmap(bitmapSecond, matrixSecond, objectDataTransform.paint)
            }
            // This is called even when a matrix was null. In that case canvasAnim was neither
            // cleared nor redrawn, so bitmapAnim keeps its earlier content.
            onApplyBitmapChange?.invoke(bitmapAnim)
            onAlpha?.invoke(255)
        } catch (ex: Exception) {
            // Null tells the caller that no composed bitmap is available for this frame.
            onApplyBitmapChange?.invoke(null)
            onAlpha?.invoke(255)
            matrix.setTranslate(startPoint.x, startPoint.y)
            val px = startPoint.x + bitmap.width / 2f
            val py = startPoint.y + bitmap.height / 2f
            // x uses the current scale and y the fit scale. The two differ only when the exception
            // came after scale was reassigned.
            matrix.postScale(scale, scaleOri, px, py)
            matrix.postRotate(0f, px, py)
            return matrix
        }
        // When the matrices were present, the fit scale has been replaced by the eased value, 1 at
        // frameStart falling to 0 at frameStart + totalFrame. Otherwise the fit scale remains.
        matrix.setTranslate(startPoint.x, startPoint.y)
        // The pivot is the centre of the source bitmap's size placed at startPoint, and startPoint
        // here is the animation canvas placement.
        val px = startPoint.x + bitmap.width / 2f
        val py = startPoint.y + bitmap.height / 2f
        matrix.postScale(scale, scale, px, py)
        return matrix
    }
}
