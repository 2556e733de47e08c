/*
 * Computes the per-frame placement matrix for a photo in a two-phase animation. When the photo's
 * state object is an ObjectDataTransformWiltzer, it also redraws that object's animation canvas
 * with a 3D camera tilt. getMatrix looks up the state by the photo's id and clears the state's
 * canvas on every call, drawing into it only for frames in range. It then passes the state's
 * bitmap to onApplyBitmapChange and alpha 255 to onAlpha. The returned matrix translates, scales
 * and rotates about the drawn bitmap's centre. Phase one slides the image in while the camera
 * untilts, and an overlapping phase two rotates and enlarges it.
 */
package g3.version2.photos.transform.define

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.BaseTransform
import g3.version2.photos.transform.object3d.ObjectDataTransformWiltzer
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo

object TransformComboWaltzer4 : BaseTransform() {

    /**
     * itemPhoto is dereferenced with !!, so leaving it at its null default throws. If the photo's
     * id has no map entry, an identity matrix is returned and neither callback runs.
     * typeTransformCombo and ease are never read.
     */
    fun getMatrix(
        hashMapObjectPhotosData: HashMap<String, BaseObjectTransformPhoto?>,
        typeTransformCombo: TypeTransformCombo,
        indexFrame: Int,
        frameStart: Int,
        totalFrame: Int,
        bitmapItemPhoto: Bitmap,
        canvasDraw: Canvas,
        ease: Ease? = null,
        itemPhoto: ItemPhoto? = null,
        onAlpha: ((alpha: Int) -> Unit?)? = null,
        onApplyBitmapChange: ((bm: Bitmap?) -> Unit)? = null,
    ): Matrix {
        val matrixResult = Matrix()
        val hmKey = itemPhoto!!.itemPhotoData.idItemPhoto
        if (hmKey !in hashMapObjectPhotosData) {
            return matrixResult
        }
        var angle = 0F
        var scale = 1F
        var point = moveNone(bitmapItemPhoto, canvasDraw)

        // Fit scale is the largest uniform scale that keeps the whole photo inside the canvas. For
        // example, a 1000x500 photo on a 1080x1920 canvas gives min(1.08, 3.84) = 1.08.
        val scaleWidth: Float = canvasDraw.width.toFloat() / bitmapItemPhoto.width
        val scaleHeight: Float = canvasDraw.height.toFloat() / bitmapItemPhoto.height
        scale = Math.min(scaleWidth, scaleHeight)
        val objectTransformData = hashMapObjectPhotosData[hmKey]
        if (objectTransformData is ObjectDataTransformWiltzer) {
            try {
                // Reset and clear run on every call, even for frames outside the range, so nothing
                // drawn on an earlier call stays on the state's canvas.
                objectTransformData.resetMatrixOrigin()
                objectTransformData.clearCanvas()
                // The centred position is recomputed for the animation bitmap on the state's own
                // canvas, replacing the one based on the photo and the output canvas.
                point = moveNone(objectTransformData.mBmAnim, objectTransformData.mCanvasDraw)

                // Phase one covers frameStart..toTransition and phase two covers
                // fromTransition2End..toTransition2. With totalFrame = 100 and frameStart = 0,
                // fromTransition = 60, so phase one is 0..60. fromTransition2 = 70 and
                // fromTransition2End = 30, so phase two is 30..100. Frames 30..60 run both phases
                // at once.
                val fromTransition = (totalFrame / 100F * 60).toInt()
                val toTransition = frameStart + fromTransition
                val fromTransition2 = totalFrame - (totalFrame / 100F * 30).toInt()
                val fromTransition2End = frameStart + (totalFrame - fromTransition2)
                val toTransition2 = fromTransition2End + fromTransition2

                if (indexFrame in frameStart..(frameStart + totalFrame)) {
                    objectTransformData.mCanvasDraw.save()

                    // Camera save and restore bracket this frame's rotation, so the next call
                    // starts from an unrotated camera. Canvas save pairs with the restore after
                    // drawing.
                    objectTransformData.mCamera.save()
                    objectTransformData.mCamera.setLocation(0F, 0F, -10F)

                    val degreesCameraFlipEffect = objectTransformData!!.degrees
                    // Phase one uses CIRC_OUT. x moves from the animation bitmap's width minus 22%
                    // of the scaled origin's width to the centred x, keeping y. Meanwhile the
                    // Y-axis camera rotation eases from minus the state's degrees to 0.
                    if (indexFrame in frameStart..toTransition) {
                        val interpolator = EasingInterpolator(Ease.CIRC_OUT)
                        point = move(
                            indexFrame,
                            frameStart,
                            fromTransition,
                            PointF(
                                objectTransformData.mBmAnim.width - objectTransformData.mBmScaleOrigin.width * 0.22F,
                                point.y
                            ),
                            PointF(point.x, point.y),
                            interpolator
                        )
                        val degrees = rotate(
                            indexFrame,
                            frameStart,
                            fromTransition,
                            -degreesCameraFlipEffect,
                            0F,
                            interpolator
                        )
                        objectTransformData.mCamera.rotateY(degrees)
                    }
                    // Phase two uses CIRC_IN. The returned angle goes from 0 to -35 degrees and
                    // the scale from the fit scale to 1.5 times it. Unlike phase one, this changes
                    // only the returned matrix, not the drawing on the state's canvas.
                    if (indexFrame in fromTransition2End..toTransition2) {
                        val interpolator = EasingInterpolator(Ease.CIRC_IN)
                        angle = rotate(
                            indexFrame,
                            fromTransition2End,
                            fromTransition2,
                            0F,
                            -35F,
                            interpolator
                        )
                        scale = this.scale(
                            indexFrame,
                            fromTransition2End,
                            fromTransition2,
                            scale,
                            scale * 1.5F,
                            interpolator
                        )
                    }
                    // Translating to the centre, applying the camera and translating back makes
                    // the 3D rotation pivot on the bitmap's centre instead of its top-left corner.
                    objectTransformData.mCanvasDraw.translate(
                        (objectTransformData.mBmAnim.width / 2).toFloat(),
                        (objectTransformData.mBmAnim.height / 2).toFloat()
                    )
                    objectTransformData.mCamera.applyToCanvas(objectTransformData.mCanvasDraw)
                    objectTransformData.mCanvasDraw.translate(
                        -(objectTransformData.mBmAnim.width / 2).toFloat(),
                        -(objectTransformData.mBmAnim.height / 2).toFloat()
                    )
                    // The camera is restored only after its transform has been applied to the
                    // canvas matrix, so the draw below still uses the rotation.
                    objectTransformData.mCamera.restore()
                    //Here draw image must draw from origin bm
                    objectTransformData.mCanvasDraw.drawBitmap(
                        objectTransformData!!.mBmScaleOrigin,
                        objectTransformData!!.mMatrixOrigin,
                        objectTransformData!!.mPaint
                    )

                    objectTransformData.mCanvasDraw.restore()
                }
                // This runs for every frame once the try succeeds, so callers get the state's
                // bitmap even on frames where nothing was drawn into it.
                onApplyBitmapChange?.invoke(objectTransformData.mBmAnim)
                onAlpha?.invoke(255)
                //Start position
                matrixResult.setTranslate(point.x, point.y)

                //For scale
                val pivotX = point.x + objectTransformData.mBmAnim.width / 2.0f
                val pivotY = point.y + objectTransformData.mBmAnim.height / 2.0f
                matrixResult.postScale(scale, scale, pivotX, pivotY)
                //For rotate
                matrixResult.postRotate(angle, pivotX, pivotY)
                return matrixResult

            } catch (e: Exception) {
            }
        }
        // Fallback for an entry that is not an ObjectDataTransformWiltzer or a failed try. It
        // passes null instead of a bitmap and pivots on the photo's own size. The point keeps
        // whatever value was set before any exception.
        onApplyBitmapChange?.invoke(null)
        onAlpha?.invoke(255)

        //Start position
        matrixResult.setTranslate(point.x, point.y)

        //For scale
        val pivotX = point.x + bitmapItemPhoto.width / 2.0f
        val pivotY = point.y + bitmapItemPhoto.height / 2.0f
        matrixResult.postScale(scale, scale, pivotX, pivotY)
        //For rotate
        matrixResult.postRotate(angle, pivotX, pivotY)
        return matrixResult
    }

}
