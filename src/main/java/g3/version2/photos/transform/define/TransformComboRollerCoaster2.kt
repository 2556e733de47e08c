/*
 * Animates a photo sliding across the canvas while it tilts about the horizontal axis, drawing
 * each frame into the ObjectDataTransformWiltzer held in the map under the photo's id. getMatrix
 * clears that object's canvas, works out a horizontal offset, an X-axis flip and a scale from two
 * overlapping frame windows, and draws the scaled source bitmap into mBmAnim through a Camera. It
 * then hands mBmAnim to onApplyBitmapChange and returns a matrix that only places that bitmap at
 * posStart with the fit scale. If anything in the try block throws, no substitute bitmap is passed
 * and the matrix is built from the input bitmap instead.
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

import java.util.HashMap
import kotlin.math.min

object TransformComboRollerCoaster2 : BaseTransform() {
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
        // itemPhoto must be given even though it defaults to null; the !! throws before the try
        // block, so the catch below does not cover it. With no map entry for the id, the identity
        // matrix is returned and neither callback runs.
        val idItemPhoto = itemPhoto!!.itemPhotoData.idItemPhoto
        if (!hashMapObjectPhotosData.containsKey(idItemPhoto))
            return matrix

        // Multiple of the canvas width: the photo enters from 1.5 widths left of its rest x and
        // leaves to 1.5 widths right of it.
        val percentDistance = 1.5f

        // This is a var, so the fallback after the catch uses whichever position was last set,
        // which is the one computed from mBmAnim once that line has run.
        var posStart = moveNone(bitmap, canvas)
        // Fit scale, the largest uniform scale that keeps the bitmap inside the canvas: canvas
        // 1080x1920 with bitmap 2160x2160 gives min(0.5, 0.889) = 0.5.
        val percentScale = min(
            canvas.width.toFloat() / bitmap.width,
            canvas.height.toFloat() / bitmap.height
        )
        try {

            // If the entry is some other type, the cast throws and the catch sends control to the
            // null-bitmap fallback.
            val objectRoller2 =
                hashMapObjectPhotosData.get(idItemPhoto) as ObjectDataTransformWiltzer
            objectRoller2.resetMatrixOrigin()
            objectRoller2.clearCanvas()
            posStart = moveNone(objectRoller2.mBmAnim, objectRoller2.mCanvasDraw)

            // The windows are percentages of totalFrame. With totalFrame 40 and frameStart 0,
            // percent is 0.4, move-in covers frames 0..20 and move-out covers 18..40. Since 45% is
            // below 50%, the windows overlap and every in-range frame gets an offset from at least
            // one of them.
            val percent = totalFrame / 100f
            val startMoveIn = frameStart
            val endMoveIn = startMoveIn + (50 * percent).toInt()

            val startMoveOut = frameStart + (45 * percent).toInt()
            val endMoveOut = frameStart + totalFrame

            var offsetXRoller2 = 0f

            var flippingYRoller2 = 0f

            var percentScaleRoller2 = 0f

            // Frames outside the range draw nothing, but mBmAnim is still handed to the caller
            // after the reset and clear.
            if (frameStart <= indexFrame && indexFrame <= (frameStart + totalFrame)) {
                objectRoller2.mCanvasDraw.save()
                objectRoller2.mCamera.save()
                objectRoller2.mCamera.setLocation(0f, 0f, -20f)


                //is move in
                if (startMoveIn <= indexFrame && indexFrame <= endMoveIn) {
                    val easing = EasingInterpolator(Ease.CIRC_OUT)

                    offsetXRoller2 = move(
                        indexFrame = indexFrame,
                        startFrame = frameStart,
                        totalFrame = endMoveIn - startMoveIn,
                        point1 = PointF(posStart.x - (canvas.width * percentDistance), posStart.y),
                        point2 = PointF(posStart.x, posStart.y),
                        easing
                    ).x

                    flippingYRoller2 = rotate(
                        indexFrame = indexFrame,
                        startFrame = frameStart,
                        totalFrame = endMoveIn - startMoveIn,
                        90f,
                        0f,
                        easing
                    )

                    percentScaleRoller2 = scale(
                        indexFrame = indexFrame,
                        startFrame = frameStart,
                        totalFrame = endMoveIn - startMoveIn,
                        from = percentScale,
                        to = percentScale * 0.9f,
                        easing
                    )
                    objectRoller2.mCamera.rotateX(flippingYRoller2)

                } else {
                    // After move-in ends, the scale rests at 90% of fit unless the move-out block
                    // overrides it.
                    percentScaleRoller2 = percentScale * 0.9f
                }

                // Move-out runs after move-in, so in overlapping frames its offset and scale
                // replace the move-in values. It slides right, tilts from 0 to -90 degrees and
                // grows back to the fit scale, using CIRC_IN.
                if (startMoveOut <= indexFrame && indexFrame <= endMoveOut) {
                    val easing = EasingInterpolator(Ease.CIRC_IN)
                    offsetXRoller2 = move(
                        indexFrame = indexFrame,
                        startFrame = startMoveOut,
                        totalFrame = endMoveOut - startMoveOut,
                        point1 = PointF(posStart.x, posStart.y),
                        point2 = PointF(posStart.x + (canvas.width * percentDistance), posStart.y),
                        easing
                    ).x

                    flippingYRoller2 = rotate(
                        indexFrame = indexFrame,
                        startFrame = startMoveOut,
                        totalFrame = endMoveOut - startMoveOut,
                        0f,
                        -90f,
                        easing
                    )

                    percentScaleRoller2 = scale(
                        indexFrame = indexFrame,
                        startFrame = startMoveOut,
                        totalFrame = endMoveOut - startMoveOut,
                        from = percentScale * 0.9f,
                        to = percentScale,
                        easing
                    )
                    objectRoller2.mCamera.rotateX(flippingYRoller2)

                }
                // The translate, apply, translate sequence makes the camera rotation pivot on the
                // centre of mBmAnim rather than on its top-left corner.
                objectRoller2.mCanvasDraw.translate(
                    (objectRoller2.mBmAnim.width / 2).toFloat(),
                    (objectRoller2.mBmAnim.height / 2).toFloat()
                )
                objectRoller2.mCamera.applyToCanvas(objectRoller2.mCanvasDraw)
                objectRoller2.mCanvasDraw.translate(
                    -(objectRoller2.mBmAnim.width / 2).toFloat(),
                    -(objectRoller2.mBmAnim.height / 2).toFloat()
                )
                objectRoller2.mCamera.restore()
                // The offset is an absolute x from move() (posStart.x plus the slide), and the
                // scale pivots on the bitmap centre at posStart.
                objectRoller2.mMatrixOrigin.postTranslate(offsetXRoller2, 0f)
                objectRoller2.mMatrixOrigin.postScale(
                    percentScaleRoller2,
                    percentScaleRoller2,
                    posStart.x + objectRoller2.mBmAnim.width / 2f,
                    posStart.y + objectRoller2.mBmAnim.height / 2f
                )

                objectRoller2.mCanvasDraw.drawBitmap(
                    objectRoller2.mBmScaleOrigin,
                    objectRoller2.mMatrixOrigin,
                    objectRoller2.mPaint
                )
                objectRoller2.mCanvasDraw.restore()
            }

            // The motion is baked into the pixels of mBmAnim, so the returned matrix does not
            // change from frame to frame.
            onApplyBitmapChange?.invoke(objectRoller2.mBmAnim)
            onAlpha?.invoke(255)

            matrix.setTranslate(posStart.x, posStart.y)
            matrix.postScale(
                percentScale, percentScale,
                posStart.x + objectRoller2.mBmAnim.width / 2f,
                posStart.y + objectRoller2.mBmAnim.height / 2f
            )
            // A zero-degree rotation leaves the matrix unchanged.
            matrix.postRotate(
                0f,
                posStart.x + objectRoller2.mBmAnim.width / 2f,
                posStart.y + objectRoller2.mBmAnim.height / 2f
            )

            return matrix
        } catch (e: Exception) {
        }
        // Fallback: null means there is no substitute bitmap, and the pivots use the input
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
            0f,
            posStart.x + bitmap.width / 2f,
            posStart.y + bitmap.height / 2f
        )

        return matrix
    }
}
