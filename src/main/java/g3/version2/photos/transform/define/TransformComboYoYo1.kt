/*
 * Computes the per-frame placement matrix for a photo in a three-phase zoom-and-swing animation,
 * using an ObjectDataTransformZoomYoYo state looked up by the photo's id. Phase one zooms from 1.5
 * times the fit scale down to it, while a blurred copy painted on the state's canvas fades out.
 * Phase two rotates to 30 degrees and shrinks to 0.8 of the fit scale. Phase three holds that size
 * and rotates from 30 to -90 degrees. Each phase returns once its matrix is built, after passing
 * the chosen bitmap to onApplyBitmapChange and alpha 255 to onAlpha.
 */
package g3.version2.photos.transform.define

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.BaseTransform
import g3.version2.photos.transform.objectdata.ObjectDataTransformZoomYoYo
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo

object TransformComboYoYo1 : BaseTransform() {

    /**
     * itemPhoto is dereferenced with !!, so it must not be null. If the photo's id has no map
     * entry, an identity matrix is returned with no callbacks. typeTransformCombo and ease are
     * never read.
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
        var scale = 1F
        var angle = 0F
        var point = moveNone(bitmapItemPhoto, canvasDraw)
        // Fit scale is the smaller of the width and height ratios, so the whole photo fits the
        // canvas.
        val scaleWidth: Float = canvasDraw.width.toFloat() / bitmapItemPhoto.width
        val scaleHeight: Float = canvasDraw.height.toFloat() / bitmapItemPhoto.height
        scale = Math.min(scaleWidth, scaleHeight)
        // This is both the end angle of phase two and the start angle of phase three, so the swing
        // continues without a jump.
        val degreesZoomYoYo = 30F
        val objectTransformData = hashMapObjectPhotosData[hmKey]
        if (objectTransformData is ObjectDataTransformZoomYoYo) {
            try {
                objectTransformData.resetMatrixOrigin()
                objectTransformData.clearCanvas()
                // When bitmap9 is null, no phase runs and the call ends in the fallback below.
                val bitmap = objectTransformData.bitmap9
                // With totalFrame = 100 and frameStart = 0, toTransition = 20 and toTransition2 =
                // 20 + 50 = 70, leaving fromTransition3End = 100 - 20 - 50 = 30 frames for phase
                // three. Below totalFrame = 5, fromTransition truncates to 0.
                val fromTransition = (totalFrame / 100F * 20).toInt()
                val toTransition = frameStart + fromTransition
                val fromTransition2End = (totalFrame / 100F * 50).toInt()
                val toTransition2 = toTransition + fromTransition2End
                val fromTransition3End = totalFrame - fromTransition - fromTransition2End
                if (bitmap != null) {
                    // Phases one and two need fromTransition != 0. Otherwise, and for any frame
                    // before frameStart or after toTransition2, the else branch (phase three)
                    // handles the frame.
                    if (indexFrame in frameStart..toTransition2 && fromTransition != 0) {
                        val interpolator = EasingInterpolator(Ease.QUAD_OUT)
                        // Phase one covers frameStart..toTransition inclusive, so the shared frame
                        // toTransition belongs here rather than to phase two. getValueByRangeFrame
                        // is passed the end frame toTransition, while rotate and scale below
                        // receive a start frame plus a frame count.
                        if (indexFrame in frameStart..toTransition) {
                            point = objectTransformData.moveNone(bitmapItemPhoto, canvasDraw)
                            // With a fit scale of 1.08, the scale starts at 1.62 on frameStart and
                            // eases toward 1.08 at toTransition with QUAD_OUT.
                            scale = BaseCalculatorAnimation.getValueByRangeFrame(
                                indexFrame,
                                frameStart,
                                toTransition,
                                scale * 1.5F,
                                scale,
                                interpolator
                            )
                            // Blurred copy fades out while zooming in
                            val alphaBlur = BaseCalculatorAnimation.getValueByRangeFrame(
                                indexFrame,
                                frameStart,
                                toTransition,
                                255F,
                                0F,
                                interpolator
                            )
                            // While blur remains, the sharp image is drawn at full alpha and the
                            // blurred copy is drawn over it at alphaBlur, so the blur fades to
                            // reveal the sharp image. The caller is then given mBmAnim, and
                            // save/restore keeps canvas state from carrying into later calls.
                            if (alphaBlur > 0F) {
                                objectTransformData.mCanvasDraw.save()
                                objectTransformData.mMatrixOrigin.postTranslate(0F, 0F)
                                objectTransformData.mPaintOrigin.alpha = 255
                                objectTransformData.mCanvasDraw.drawBitmap(
                                    objectTransformData.mBmScaleOrigin,
                                    objectTransformData.mMatrixOrigin,
                                    objectTransformData.mPaintOrigin
                                )
                                objectTransformData.mPaintOriginBlur.alpha = alphaBlur.toInt()
                                objectTransformData.mCanvasDraw.drawBitmap(
                                    objectTransformData.mBmScaleOriginBlur,
                                    objectTransformData.mMatrixOrigin,
                                    objectTransformData.mPaintOriginBlur
                                )
                                onApplyBitmapChange?.invoke(objectTransformData.mBmAnim)
                                onAlpha?.invoke(255)
                                matrixResult.setTranslate(point.x, point.y)
                                val pivotX = point.x + objectTransformData.mBmAnim.width / 2.0f
                                val pivotY = point.y + objectTransformData.mBmAnim.height / 2.0f
                                matrixResult.postScale(scale, scale, pivotX, pivotY)
                                matrixResult.postRotate(0F, pivotX, pivotY)
                                objectTransformData.mCanvasDraw.restore()
                                return matrixResult
                            }
                            // When alphaBlur is not above 0, the composed bitmap is skipped and
                            // the photo itself is returned, pivoting on its own centre.
                            onApplyBitmapChange?.invoke(bitmapItemPhoto)
                            onAlpha?.invoke(255)
                            matrixResult.setTranslate(point.x, point.y)
                            val pivotX = point.x + bitmapItemPhoto.width / 2.0f
                            val pivotY = point.y + bitmapItemPhoto.height / 2.0f
                            matrixResult.postScale(scale, scale, pivotX, pivotY)
                            matrixResult.postRotate(0F, pivotX, pivotY)
                            return matrixResult
                        } else if (indexFrame in toTransition..toTransition2 && fromTransition2End != 0) {
                            point = objectTransformData.moveNone(bitmap, canvasDraw)
                            angle = rotate(
                                indexFrame,
                                toTransition,
                                fromTransition2End,
                                0F,
                                degreesZoomYoYo,
                                EasingInterpolator(Ease.QUAD_IN)
                            )
                            scale = this.scale(
                                indexFrame,
                                toTransition,
                                fromTransition2End,
                                scale,
                                scale * 0.8F,
                                EasingInterpolator(Ease.QUAD_IN)
                            )
                            onApplyBitmapChange?.invoke(bitmap)
                            onAlpha?.invoke(255)
                            matrixResult.setTranslate(point.x, point.y)
                            val pivotX = point.x + bitmap.width / 2.0f
                            val pivotY = point.y + bitmap.height / 2.0f
                            matrixResult.postScale(scale, scale, pivotX, pivotY)
                            matrixResult.postRotate(angle, pivotX, pivotY)
                            return matrixResult
                        }
                    } else {
                        // Phase three fixes the scale at 0.8 of the fit scale, where phase two
                        // ends. The angle runs from 30 to -90 degrees, starting at toTransition2
                        // and lasting fromTransition3End frames, with CUBIC_IN.
                        point = objectTransformData.moveNone(bitmap, canvasDraw)
                        val interpolator = EasingInterpolator(Ease.CUBIC_IN)
                        scale *= 0.8F
                        angle = rotate(
                            indexFrame,
                            toTransition2,
                            fromTransition3End,
                            degreesZoomYoYo,
                            -90F,
                            interpolator
                        )
                        onApplyBitmapChange?.invoke(bitmap)
                        onAlpha?.invoke(255)
                        matrixResult.setTranslate(point.x, point.y)
                        val pivotX = point.x + bitmap.width / 2.0f
                        val pivotY = point.y + bitmap.height / 2.0f
                        matrixResult.postScale(scale, scale, pivotX, pivotY)
                        matrixResult.postRotate(angle, pivotX, pivotY)
                        return matrixResult
                    }
                }

            } catch (e: Exception) {
            }
        }
        // Fallback for an entry that is not an ObjectDataTransformZoomYoYo, a null bitmap9, or an
        // exception. It passes null and places the photo centred at fit scale, unless point, scale
        // or angle were changed before the failure.
        onApplyBitmapChange?.invoke(null)
        onAlpha?.invoke(255)
        matrixResult.setTranslate(point.x, point.y)
        val pivotX = point.x + bitmapItemPhoto.width / 2.0f
        val pivotY = point.y + bitmapItemPhoto.height / 2.0f
        matrixResult.postScale(scale, scale, pivotX, pivotY)
        matrixResult.postRotate(angle, pivotX, pivotY)
        return matrixResult
    }

}
