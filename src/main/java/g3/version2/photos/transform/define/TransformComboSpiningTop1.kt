/*
 * Animates a photo that zooms in from oversize while a blurred copy fades out, then spins 90
 * degrees toward the end. getMatrix reads the ObjectDataTransformZoomSpinningTop12 held in the map
 * under the photo's id and derives a scale and a rotation from two overlapping frame windows.
 * During the first half of the zoom, while the blur alpha stays above zero, it composites the
 * sharp and blurred bitmaps into mBmAnim, passes that bitmap on and returns early. Otherwise it
 * passes null and returns a matrix for the caller's own bitmap. Any exception falls through to the
 * same kind of matrix.
 */
package g3.version2.photos.transform.define

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.BaseTransform
import g3.version2.photos.transform.objectdata.ObjectDataTransformZoomSpinningTop12
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo

import java.util.HashMap
import kotlin.math.min

object TransformComboSpiningTop1 : BaseTransform() {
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
        // The !! throws for a null itemPhoto outside the try block. With no map entry for the id,
        // the identity matrix is returned.
        val idItemPhoto = itemPhoto!!.itemPhotoData.idItemPhoto
        if (!hashMapObjectPhotosData.containsKey(idItemPhoto))
            return matrix

        val percentDistance = 1.5f

        // percentScale and rotate are vars, so the fallback after the catch uses whatever values
        // they had reached when the exception occurred.
        val posStart = moveNone(bitmap, canvas)
        var percentScale = min(
            canvas.width.toFloat() / bitmap.width,
            canvas.height.toFloat() / bitmap.height
        )
        var rotate = 0f
        try {
            val objectData =
                hashMapObjectPhotosData.get(idItemPhoto) as ObjectDataTransformZoomSpinningTop12
            objectData.resetMatrixOrigin()
            objectData.clearCanvas()
            var alpha = 255f

            // With totalFrame 100 and frameStart 0, the zoom covers frames 0..70 and the spin
            // covers 30..100.
            val percent = totalFrame / 100f
            val startScaleIn = frameStart
            val endScaleIn = (frameStart) + (70 * percent).toInt()

            val startScaleOut = frameStart + (30 * percent).toInt()
            val endScaleOut = frameStart + totalFrame

            // The length check skips the zoom when 70% of totalFrame truncates to zero (totalFrame
            // 1 gives 0.7, which becomes 0); the scale then rests at 0.9 times the fit scale.
            if (startScaleIn <= indexFrame && indexFrame <= endScaleIn && endScaleIn - startScaleIn != 0) {
                val easing = EasingInterpolator(Ease.EASE_OUT_EXPO)

                // Here percentDistance is a scale factor: the zoom runs from 1.5 to 0.9 times the
                // fit scale with EASE_OUT_EXPO.
                percentScale = scale(
                    indexFrame = indexFrame,
                    startFrame = startScaleIn,
                    totalFrame = endScaleIn - startScaleIn,
                    from = percentScale * percentDistance,
                    to = percentScale * 0.9f,
                    easing
                )

                // The blur fades out over the first half of the zoom window, whatever frameStart
                // is. With totalFrame 100, frameStart 0 gives 35 and frameStart 200 gives 235.
                if(indexFrame <= startScaleIn + (endScaleIn - startScaleIn) / 2){
                    alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame = indexFrame,
                        frameStart = startScaleIn,
                        rangeFrame = startScaleIn + (endScaleIn - startScaleIn) / 2,
                        fromValue = 255f,
                        spaceValue = 0f,
                        easing
                    )
                    // The sharp copy is drawn at full alpha and the blurred copy on top of it at
                    // the current alpha, so the image sharpens as the alpha falls.
                    if(alpha > 0f) {
                        objectData.mCanvasDraw.save()
                        objectData.mMatrixOrigin.postTranslate(0f, 0f)
                        objectData.mPaintOrigin.alpha = 255
                        objectData.mCanvasDraw.drawBitmap(
                            objectData.mBmScaleOrigin,
                            objectData.mMatrixOrigin,
                            objectData.mPaintOrigin
                        )

                        objectData.mPaintOriginBlur.alpha = alpha.toInt()
                        objectData.mCanvasDraw.drawBitmap(
                            objectData.mBmScaleOriginBlur,
                            objectData.mMatrixOrigin,
                            objectData.mPaintOriginBlur
                        )

                        // This early return skips the spin step, so rotate stays 0 even where the
                        // spin window has already begun (frames 30–35 in the example).
                        onApplyBitmapChange?.invoke(objectData.mBmAnim)
                        onAlpha?.invoke(255)

                        matrix.setTranslate(posStart.x, posStart.y)
                        matrix.postScale(
                            percentScale, percentScale,
                            posStart.x + objectData.mBmAnim.width / 2f,
                            posStart.y + objectData.mBmAnim.height / 2f
                        )
                        matrix.postRotate(
                            rotate,
                            posStart.x + objectData.mBmAnim.width / 2f,
                            posStart.y + objectData.mBmAnim.height / 2f
                        )
                        objectData.mCanvasDraw.restore()
                        return matrix
                    }
                }
            } else {
                // Outside the zoom window, the scale rests at 0.9 times the fit scale.
                percentScale *= 0.9f
            }

            // The upper bound works out to endScaleOut. The rotation runs from 0 to 90 degrees
            // with EASE_IN_EXPO, about the centre of the bitmap.
            if (startScaleOut <= indexFrame && indexFrame <= startScaleOut + (endScaleOut - startScaleOut)) {
                val easing = EasingInterpolator(Ease.EASE_IN_EXPO)

                rotate = rotate(
                    indexFrame = indexFrame,
                    startFrame = startScaleOut,
                    totalFrame = endScaleOut - startScaleOut,
                    0f,
                    90f,
                    easing
                )
            }


            // Null tells the caller to draw its own bitmap, so the pivots below use the input
            // bitmap's size.
            onApplyBitmapChange?.invoke(null)
            onAlpha?.invoke(255)

            matrix.setTranslate(posStart.x, posStart.y)
            matrix.postScale(
                percentScale, percentScale,
                posStart.x + bitmap.width / 2f,
                posStart.y + bitmap.height / 2f
            )
            matrix.postRotate(
                rotate,
                posStart.x + bitmap.width / 2f,
                posStart.y + bitmap.height / 2f
            )

            return matrix
        } catch (e: Exception) {
        }
        // Reached only after an exception; it builds the matrix the same way as the normal
        // non-blur path.
        onApplyBitmapChange?.invoke(null)
        onAlpha?.invoke(255)

        matrix.setTranslate(posStart.x, posStart.y)
        matrix.postScale(
            percentScale, percentScale,
            posStart.x + bitmap.width / 2f,
            posStart.y + bitmap.height / 2f
        )
        matrix.postRotate(
            rotate,
            posStart.x + bitmap.width / 2f,
            posStart.y + bitmap.height / 2f
        )

        return matrix
    }
}
