/*
 * Builds the matrix for one frame of a photo transition. The photo slides in from the left while a
 * camera Y tilt is given getDegrees() as its start and 0 as its end. Over a later window that
 * overlaps the first, the returned matrix is given a zoom and a turn. The tilt is drawn into
 * mBmAnim, which belongs to the ObjectDataTransformWiltzer entry keyed by idItemPhoto, and mBmAnim
 * goes to onApplyBitmapChange. Translation, scale and angle go into the returned Matrix. If the
 * map has no entry, an identity matrix comes back and no callback fires.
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

object TransformComboWaltzer2 : BaseTransform() {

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
        onAlpha: ((alpha: Int) -> Unit)? = null,
        onApplyBitmapChange: ((bitmap: Bitmap?) -> Unit)? = null
    ): Matrix {
        val matrix = Matrix()
        // itemPhoto defaults to null but is required: the !! throws here, before the try, so the
        // catch below never sees that failure.
        val itemPhotoData = itemPhoto!!.itemPhotoData

        if (!hashMapObjectPhotosData.containsKey(itemPhotoData.idItemPhoto)) {
            return matrix
        }

        var pointStart = moveNone(bitmap, canvas)
        // Fit scale is the smaller of the two canvas-to-bitmap ratios. For example, a 2160x1440
        // bitmap on a 1080x1920 canvas gives min(0.5, 1.33) = 0.5. It is a var because the out
        // step raises it.
        var scale =
            (canvas.width.toFloat() / bitmap.width).coerceAtMost(canvas.height.toFloat() / bitmap.height)

        // 60% of the duration moves the photo in, the last 70% zooms and rotates it out
        val frameIn = (60 * (totalFrame / 100f)).toInt()
        val frameStartIn = frameStart
        val frameEndIn = frameStartIn + frameIn

        // With totalFrame = 100 and frameStart = 0, the in step covers frames 0..60, and out gets
        // 100 - 30 = 70 frames covering 30..100, so frames 30..60 run both steps. Fractions
        // truncate: totalFrame = 7 gives frameIn 4 and an out window of 2..7.
        val frameOut = totalFrame - (totalFrame / 100f * 30).toInt()
        val frameStartOut = frameStart + (totalFrame - frameOut)
        val frameEndOut = frameStartOut + frameOut

        // angle stays 0 unless the out step sets it, and it only reaches the returned matrix,
        // never the camera.
        var angle = 0f
        try {
            val objectData: ObjectDataTransformWiltzer =
                hashMapObjectPhotosData[itemPhotoData.idItemPhoto] as ObjectDataTransformWiltzer
            objectData.resetMatrixOrigin()
            objectData.clearCanvas()
            // pointStart is recomputed for the entry's bitmap and canvas. The earlier value, from
            // the plain bitmap and canvas, only reaches the catch if a line above throws.
            pointStart = moveNone(objectData.mBmAnim, objectData.mCanvasDraw)

            // Outside this inclusive range nothing is drawn after clearCanvas, yet mBmAnim is
            // still passed to onApplyBitmapChange and pointStart keeps its moveNone value.
            if (indexFrame in frameStart..(frameStart + totalFrame)) {
                //Process IN
                objectData.mCanvasDraw.save()
                objectData.mCamera.save()
                objectData.mCamera.setLocation(0f, 0f, -10f)
                val degrees = objectData.getDegrees()

                if (indexFrame in frameStartIn..frameEndIn) {
                    val easeInterpolator = EasingInterpolator(Ease.CIRC_OUT)
                    // The start x is -0.78 times mBmScaleOrigin's width, e.g. -780 for a 1000 px
                    // width; the end is the rest point. y is the same at both ends, so the move is
                    // horizontal.
                    pointStart = move(
                        indexFrame, frameStartIn, frameIn,
                        PointF(
                            -objectData.mBmScaleOrigin.width + objectData.mBmScaleOrigin.width * (0.22f),
                            pointStart.y
                        ),
                        PointF(pointStart.x, pointStart.y),
                        easeInterpolator
                    )
                    val rotateY = rotate(indexFrame, frameStartIn, frameIn, degrees, 0f, easeInterpolator)

                    objectData.mCamera.rotateY(rotateY)
                }

                //Process OUT
                if (indexFrame in frameStartOut..frameEndOut) {
                    val easeInterpolator = EasingInterpolator(Ease.CIRC_IN)
                    // The out step changes only angle and scale, never the camera. angle is given
                    // 0 and 30, and scale is given the fit scale and 1.5 times it, e.g. 0.5 and
                    // 0.75.
                    angle = rotate(indexFrame, frameStartOut, frameOut, 0f, 30f, easeInterpolator)
                    scale = scale(indexFrame, frameStartOut, frameOut, scale, scale * 1.5f,easeInterpolator)
                }

                //Process DRAW
                objectData.mCanvasDraw.translate(
                    (objectData.mBmAnim.width / 2).toFloat(),
                    (objectData.mBmAnim.height / 2).toFloat()
                )
                // Translating to mBmAnim's center, applying the camera, then translating back
                // makes the tilt pivot on the bitmap's center instead of its top-left corner.
                objectData.mCamera.applyToCanvas(objectData.mCanvasDraw)
                objectData.mCanvasDraw.translate(
                    -(objectData.mBmAnim.width / 2).toFloat(),
                    -(objectData.mBmAnim.height / 2).toFloat()
                )
                objectData.mCamera.restore()
                objectData.mCanvasDraw.drawBitmap(
                    objectData.mBmScaleOrigin,
                    objectData.mMatrixOrigin,
                    objectData.mPaint
                )
                objectData.mCanvasDraw.restore()
            }

            onApplyBitmapChange?.invoke(objectData.mBmAnim)
            onAlpha?.invoke(255)
            // Translation comes first, so scale and rotation pivot on the center of the translated
            // mBmAnim and that center stays in place.
            matrix.setTranslate(pointStart.x, pointStart.y)
            matrix.postScale(
                scale, scale, pointStart.x + objectData.mBmAnim.width / 2f,
                pointStart.y + objectData.mBmAnim.height / 2f
            )
            matrix.postRotate(
                angle,
                pointStart.x + objectData.mBmAnim.width / 2f,
                pointStart.y + objectData.mBmAnim.height / 2f
            )
        } catch (e: Exception) {
            // The fallback pivots on the plain bitmap's size and uses whatever pointStart, scale
            // and angle the try had set before it threw. null is passed as the changed bitmap.
            onApplyBitmapChange?.invoke(null)
            onAlpha?.invoke(255)

            matrix.setTranslate(pointStart.x, pointStart.y)
            matrix.postScale(
                scale, scale, pointStart.x + bitmap.width / 2f,
                pointStart.y + bitmap.height / 2f
            )
            matrix.postRotate(angle, pointStart.x + bitmap.width / 2f, pointStart.y + bitmap.height / 2f)
        }

        return matrix
    }
}
