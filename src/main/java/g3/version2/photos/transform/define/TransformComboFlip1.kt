/*
 * Drives a shrink, wobble and flip for a photo whose working state is an ObjectDataTransformFlip1
 * keyed by photo id. Each frame it redraws mBmScaleOrigin onto the shared mCanvasDraw. The scale
 * settles from 1.1 to 0.75, and a Camera Y rotation grows toward degrees. The canvas and camera
 * are saved and restored around the drawing, so no transform carries into the next frame. The
 * caller gets mBmAnim plus a matrix that fits it and applies the wobble angle; any exception
 * instead passes null and returns a plain fit of the original bitmap.
 */
package g3.version2.photos.transform.define

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.BaseTransform
import g3.version2.photos.transform.object3d.ObjectDataTransformFlip1
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo
import java.util.HashMap
import kotlin.math.min

object TransformComboFlip1 : BaseTransform() {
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
        // itemPhoto must be non-null because of the !!. An unknown id returns an identity matrix
        // and fires no callbacks.
        if (!hashMapObjectPhotosData.containsKey(itemPhoto!!.itemPhotoData.idItemPhoto)) {
            return matrix
        }
        var offsetFix = moveNone(bitmap, canvas)
        var scaleFix = min(
            canvas.width.toFloat() / bitmap.width,
            canvas.height.toFloat() / bitmap.height
        )
        var angle = 0f
        try {
            // If the stored object has another type, this cast throws, and the catch below turns
            // that into the fallback.
            val dataTransform =
                hashMapObjectPhotosData[itemPhoto.itemPhotoData.idItemPhoto] as ObjectDataTransformFlip1
            dataTransform.resetMatrixOrigin()
            dataTransform.clearCanvas()
            // From here, the offset is measured for mBmAnim on mCanvasDraw, while scaleFix still
            // comes from bitmap and canvas.
            offsetFix = moveNone(dataTransform.mBmAnim, dataTransform.mCanvasDraw)

            // With totalFrame 100 and frameStart 0, the shrink and wobble run over frames 0..40
            // and the flip over 10..100. frameEndRotate, at 40 - 30 = 10, only marks where the
            // flip begins.
            val percent = totalFrame / 100f
            val frameStartScaleSmall = frameStart
            val durationScaleSmall = (40 * percent).toInt()
            val frameEndScaleSmall = frameStartScaleSmall + durationScaleSmall

            val frameEndRotate = frameEndScaleSmall - (30 * percent).toInt()
            val frameStartRotate = frameStart

            val frameEndScaleLarge = frameStart + totalFrame
            val frameStartScaleLarge = frameEndRotate

            // Outside frameStart..frameStart + totalFrame nothing is drawn, but mBmAnim is still
            // handed to the caller.
            if (frameStart <= indexFrame && indexFrame <= frameEndScaleLarge) {
                //Scale
                dataTransform.mCanvasDraw.save()
                // 0.75 of the fit scale is the resting size once the shrink has finished. The fit
                // scale itself comes from the returned matrix, so this factor leaves it out.
                var makeScale = 0.75f
                //Scale small
                if (frameStartScaleSmall <= indexFrame && indexFrame <= frameEndScaleSmall) {
                    // The x values of this path, 5, -5, 2 and 0, are the wobble's waypoints in
                    // degrees. The x of the point found for this frame becomes angle, which
                    // rotates the output through the returned matrix.
                    val path = Path()
                    path.moveTo(5f, 5f)
                    path.lineTo(-5f, -5f)
                    path.lineTo(2f, 2f)
                    path.lineTo(0f, 0f)

                    angle = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        frameStartRotate,
                        frameEndScaleSmall,
                        path,
                        EasingInterpolator(Ease.SINE_OUT)
                    ).x
                    // The scale eases from 1.1 down to 0.75 over the shrink window. Afterwards
                    // makeScale stays at 0.75.
                    makeScale = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        frameStartScaleSmall,
                        frameEndScaleSmall,
                        1.1f,
                        makeScale,
                        EasingInterpolator(Ease.CIRC_OUT)
                    )
                } else {
                    angle = 0f
                }

                //Flip around Y
                if (frameStartScaleLarge <= indexFrame && indexFrame <= frameEndScaleLarge) {

                    dataTransform.mCamera.save()
                    // Placing the camera at z -10 sets how strong the flip's perspective looks.
                    dataTransform.mCamera.setLocation(0f, 0f, -10f)

                    val deg = dataTransform.degrees
                    val s0 = 0f

                    // The flip angle eases with CIRC_IN from 0 up to dataTransform.degrees.
                    val s1 =
                        BaseCalculatorAnimation.getValueByRangeFrame(
                            indexFrame,
                            frameStartScaleLarge,
                            frameEndScaleLarge,
                            s0,
                            deg,
                            EasingInterpolator(Ease.CIRC_IN)
                        )

                    dataTransform.mCamera.rotateY(s1)
                    // The camera turns about its origin. Shifting to the centre, applying the
                    // camera and shifting back makes the flip pivot on the centre of mBmAnim.
                    dataTransform.mCanvasDraw.translate(
                        (dataTransform.mBmAnim.width / 2).toFloat(),
                        (dataTransform.mBmAnim.height / 2).toFloat()
                    )
                    dataTransform.mCamera.applyToCanvas(dataTransform.mCanvasDraw)
                    dataTransform.mCanvasDraw.translate(
                        -(dataTransform.mBmAnim.width / 2).toFloat(),
                        -(dataTransform.mBmAnim.height / 2).toFloat()
                    )
                    // This undoes the camera save above, so the next frame's rotateY starts from
                    // an unrotated camera instead of adding to this one.
                    dataTransform.mCamera.restore()
                }
                // Canvas operations act on drawn content in reverse order, so the bitmap is scaled
                // about the centre first and then projected by the camera.
                dataTransform.mCanvasDraw.scale(
                    makeScale, makeScale,
                    dataTransform.mBmAnim.width / 2f, dataTransform.mBmAnim.height / 2f
                )
                dataTransform.mCanvasDraw.drawBitmap(
                    dataTransform.mBmScaleOrigin,
                    dataTransform.mMatrixOrigin,
                    dataTransform.mPaint
                )
                // This pops the save made above, so the shared mCanvasDraw starts the next call
                // untransformed.
                dataTransform.mCanvasDraw.restore()
            } else {
                angle = 0f
            }
            onApplyBitmapChange?.invoke(dataTransform.mBmAnim)
            onAlpha?.invoke(255)
            matrix.setTranslate(offsetFix.x, offsetFix.y)
            val px = offsetFix.x + dataTransform.mBmAnim.width / 2f
            val py = offsetFix.y + dataTransform.mBmAnim.height / 2f
            matrix.postScale(
                scaleFix,
                scaleFix,
                px,
                py
            )
            matrix.postRotate(angle, px, py)
            return matrix

        } catch (e: Exception) {
            // Fall back to the untransformed bitmap
        }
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
