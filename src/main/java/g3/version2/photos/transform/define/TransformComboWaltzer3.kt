/*
 * Builds the matrix for one frame of a photo transition. The photo slides in from the right while
 * the camera Y tilt is given -getDegrees() and 0, then slides out to the left while the tilt is
 * given 0 and getDegrees(). Drawing with the camera happens on the ObjectDataTransformWiltzer
 * entry keyed by idItemPhoto, whose mBmAnim goes to onApplyBitmapChange. The returned Matrix only
 * translates and applies a constant fit scale. The two windows overlap and the in step runs first,
 * so on shared frames the out step starts from the in step's result.
 */
package g3.version2.photos.transform.define

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.BaseTransform
import g3.version2.photos.transform.object3d.ObjectDataTransformWiltzer
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo
import java.util.HashMap

object TransformComboWaltzer3 : BaseTransform() {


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
        // A null itemPhoto throws here, outside the try. A map without the id returns the identity
        // matrix and fires no callback.
        val itemPhotoData = itemPhoto!!.itemPhotoData

        if (!hashMapObjectPhotosData.containsKey(itemPhotoData.idItemPhoto)) {
            return matrix
        }

        var pointStart = moveNone(bitmap, canvas)
        // Fit scale is the smaller of the two canvas-to-bitmap ratios. For example, a 1080x1080
        // bitmap on a 1080x1920 canvas gives min(1.0, 1.78) = 1.0. It stays fixed for every frame
        // of this transform.
        val scale =
            (canvas.width.toFloat() / bitmap.width).coerceAtMost(canvas.height.toFloat() / bitmap.height)

        // 60% of the duration moves the photo in, the last 70% moves it out
        val frameIn = (60 * (totalFrame / 100f)).toInt()
        val frameStartIn = frameStart
        val frameEndIn = frameStartIn + frameIn

        val frameOut = totalFrame - (totalFrame / 100f * 30).toInt()
        val frameStartOut = frameStart + (totalFrame - frameOut)
        // For totalFrame = 50 at frameStart = 0, frameIn = 30, so the in step covers 0..30. Since
        // 50/100f*30 = 15, frameOut = 35 and the out step covers 15..50, so frames 15..30 are
        // shared.
        val frameEndOut = frameStartOut + frameOut

        try {
            // A null entry fails the cast, so a missing entry, like one of the wrong type, lands
            // in the catch.
            val objectData: ObjectDataTransformWiltzer =
                hashMapObjectPhotosData[itemPhotoData.idItemPhoto] as ObjectDataTransformWiltzer
            objectData.resetMatrixOrigin()
            objectData.clearCanvas()
            // This rest point, for the entry's bitmap and canvas, is the end of the in move and,
            // outside shared frames, the start of the out move.
            pointStart = moveNone(objectData.mBmAnim, objectData.mCanvasDraw)

            // The range is inclusive, and frameStart + totalFrame equals frameEndOut, so the last
            // out frame still draws.
            if (indexFrame in frameStart..(frameStart + totalFrame)) {
                //Process IN
                objectData.mCanvasDraw.save()
                objectData.mCamera.save()
                objectData.mCamera.setLocation(0f, 0f, -10f)
                val degrees = objectData.getDegrees()

                if (indexFrame in frameStartIn..frameEndIn) {
                    val easeInterpolator = EasingInterpolator(Ease.CIRC_OUT)
                    // The start x is mBmAnim's width less 0.22 of mBmScaleOrigin's width, e.g.
                    // 1080 - 220 = 860 for a 1000 px scaled origin on a 1080 px bitmap, so the
                    // photo enters from the right; y stays at the rest y.
                    pointStart = move(
                        indexFrame, frameStartIn, frameIn,
                        objectData.makePointStart(
                            objectData.mBmAnim.width - objectData.mBmScaleOrigin.width * 0.22f,
                            pointStart.y
                        ),
                        objectData.makePointEnd(pointStart.x, pointStart.y),
                        easeInterpolator
                    )
                    // The in tilt is given -degrees and 0, the mirror of the out tilt's 0 and
                    // degrees.
                    val rotateY = rotate(indexFrame, frameStartIn, frameIn, -degrees, 0f, easeInterpolator)

                    objectData.mCamera.rotateY(rotateY)
                }

                //Process OUT
                if (indexFrame in frameStartOut..frameEndOut) {
                    val easeInterpolator = EasingInterpolator(Ease.CIRC_IN)
                    // On shared frames, pointStart here is already the in step's result rather
                    // than the rest point, so the out move begins wherever the in move has
                    // reached.
                    pointStart = move(
                        indexFrame, frameStartOut, frameOut,
                        objectData.makePointStart(pointStart.x, pointStart.y),
                        objectData.makePointEnd(
                            -objectData.mBmScaleOrigin.width + objectData.mBmScaleOrigin.width * 0.22f,
                            pointStart.y
                        ),
                        easeInterpolator
                    )
                    // On shared frames this is a second rotateY on the same camera, after the in
                    // step's call and before applyToCanvas.
                    val rotateY = rotate(indexFrame, frameStartOut, frameOut, 0f, degrees, easeInterpolator)
                    objectData.mCamera.rotateY(rotateY)
                }

                //Process DRAW
                objectData.mCanvasDraw.translate(
                    (objectData.mBmAnim.width / 2).toFloat(),
                    (objectData.mBmAnim.height / 2).toFloat()
                )
                // Applying the camera between the two opposite translates pivots the tilt on
                // mBmAnim's center.
                objectData.mCamera.applyToCanvas(objectData.mCanvasDraw)
                objectData.mCanvasDraw.translate(
                    -(objectData.mBmAnim.width / 2).toFloat(),
                    -(objectData.mBmAnim.height / 2).toFloat()
                )
                // The fit scale is left to the returned matrix, so it is applied once.
                // The camera transform is already on the canvas, so restoring the camera here
                // leaves the draw below unchanged.
                objectData.mCamera.restore()
                objectData.mCanvasDraw.drawBitmap(
                    objectData.mBmScaleOrigin,
                    objectData.mMatrixOrigin,
                    objectData.mPaint
                )
                // Matches the save made before the in step, so the translates and camera transform
                // are dropped before the next frame draws.
                objectData.mCanvasDraw.restore()
            }
            onApplyBitmapChange?.invoke(objectData.mBmAnim)
            onAlpha?.invoke(255)
            // Translation comes first, so the fit scale pivots on the translated mBmAnim's center
            // and keeps the photo centered on pointStart plus half its size.
            matrix.setTranslate(pointStart.x, pointStart.y)
            matrix.postScale(
                scale, scale, pointStart.x + objectData.mBmAnim.width / 2f,
                pointStart.y + objectData.mBmAnim.height / 2f
            )
            matrix.postRotate(
                0f,
                pointStart.x + objectData.mBmAnim.width / 2f,
                pointStart.y + objectData.mBmAnim.height / 2f
            )
        } catch (e: Exception) {
            val angle = 0f
            // This path runs when the cast or any later line in the try throws. Pivots use the
            // plain bitmap, pointStart is whatever the try last assigned, and null is passed as
            // the changed bitmap.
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
