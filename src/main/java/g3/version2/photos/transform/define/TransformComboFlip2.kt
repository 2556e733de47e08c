/*
 * Animates a photo through two overlapping Camera flips drawn onto the shared mCanvasDraw of its
 * ObjectDataTransformFlip1. A Y rotation eases from -degrees back to 0 over the first 60% of the
 * clip. An X rotation eases from 0 to -degrees from 30% in to the end. The picture is drawn at a
 * fixed 0.7 of its size about the centre of mBmAnim, and the camera and canvas are restored after
 * each frame. The caller gets mBmAnim plus a fit matrix, or null and a plain fit of the original
 * bitmap if anything throws.
 */
package g3.version2.photos.transform.define

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.BaseTransform
import g3.version2.photos.transform.object3d.ObjectDataTransformFlip1
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo
import java.util.HashMap
import kotlin.math.min

object TransformComboFlip2 : BaseTransform() {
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
        // without calling back.
        if (!hashMapObjectPhotosData.containsKey(itemPhoto!!.itemPhotoData.idItemPhoto)) {
            return matrix
        }
        var offsetFix = moveNone(bitmap, canvas)
        var scaleFix = min(
            canvas.width.toFloat() / bitmap.width,
            canvas.height.toFloat() / bitmap.height
        )
        try {
            // If the stored object has another type, this cast throws, and the catch then falls
            // through to the plain fit.
            val dataTransform =
                hashMapObjectPhotosData[itemPhoto.itemPhotoData.idItemPhoto] as ObjectDataTransformFlip1
            dataTransform.resetMatrixOrigin()
            dataTransform.clearCanvas()
            offsetFix = moveNone(dataTransform.mBmAnim, dataTransform.mCanvasDraw)
            // 0-60%: rotate Y from -degrees to 0
            // 30-100%: rotate X from 0 to -degrees

            val percent = totalFrame / 100f
            val frameStartFlip = frameStart
            val durationFlip = (60 * percent).toInt()
            val frameEndFlip = frameStartFlip + durationFlip
            val frameStartFlipLarge = frameStart + (30 * percent).toInt()
            val frameEndFlipLarge = totalFrame + frameStart
            // The size stays fixed at 0.7 of the fit scale, since only rotation animates. The fit
            // scale itself comes from the returned matrix, so this factor leaves it out.
            val makeScale = 0.7f
            // Outside the clip nothing is drawn this frame, but mBmAnim is still passed on.
            if (frameStart <= indexFrame && indexFrame <= frameEndFlipLarge) {
                val deg = dataTransform.degrees
                dataTransform.mCanvasDraw.save()
                dataTransform.mCamera.save()
                // z at -10 sets how strong the perspective of both flips looks.
                dataTransform.mCamera.setLocation(0f, 0f, -10f)
                if (frameStartFlip <= indexFrame && indexFrame <= frameEndFlip) {
                    val start1 = -deg
                    val end0 = 0f
                    val s0 = rotate(
                        indexFrame, frameStartFlip, durationFlip, start1, end0,
                        EasingInterpolator(Ease.CIRC_OUT)
                    )

                    // When both windows apply, this rotateY and the rotateX below compose on the
                    // same camera before it reaches the canvas.
                    dataTransform.mCamera.rotateY(s0)
                }
                if (frameStartFlipLarge <= indexFrame && indexFrame <= frameEndFlipLarge) {
                    // The X flip lasts the rest of the clip, so it ends at frameStart + totalFrame
                    // with the full -degrees.
                    dataTransform.mCamera.rotateX(
                        rotate(
                            indexFrame, frameStartFlipLarge, frameEndFlipLarge - frameStartFlipLarge, 0f, -deg,
                            EasingInterpolator(Ease.CIRC_IN)
                        )
                    )
                }
                // The camera turns about its origin. Shifting to the centre and back around
                // applyToCanvas makes both flips pivot on the centre of mBmAnim.
                dataTransform.mCanvasDraw.translate(
                    (dataTransform.mBmAnim.width / 2).toFloat(),
                    (dataTransform.mBmAnim.height / 2).toFloat()
                )
                dataTransform.mCamera.applyToCanvas(dataTransform.mCanvasDraw)
                dataTransform.mCanvasDraw.translate(
                    -(dataTransform.mBmAnim.width / 2).toFloat(),
                    -(dataTransform.mBmAnim.height / 2).toFloat()
                )
                // This scale is registered after the camera, so the 0.7 factor shrinks the bitmap
                // before the projection acts on it.
                dataTransform.mCanvasDraw.scale(
                    makeScale, makeScale,
                    dataTransform.mBmAnim.width / 2f, dataTransform.mBmAnim.height / 2f
                )
                // The projection is already in the canvas matrix. Restoring the camera keeps the
                // next frame's rotations from adding to this frame's.
                dataTransform.mCamera.restore()
                dataTransform.mCanvasDraw.drawBitmap(
                    dataTransform.mBmScaleOrigin,
                    dataTransform.mMatrixOrigin,
                    dataTransform.mPaint
                )
                // This pops the canvas save, so the shared mCanvasDraw carries no transform into
                // the next call.
                dataTransform.mCanvasDraw.restore()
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
            // The angle is fixed at 0, so this call leaves the matrix unchanged.
            matrix.postRotate(0f, px, py)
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
        matrix.postRotate(0f, px, py)
        return matrix
    }
}
