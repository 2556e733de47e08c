/*
 * Builds the per-frame matrix for a swing-in, swing-out combo transition. The scaled bitmap is
 * drawn onto an animation canvas through a Camera that turns it about the Y axis, while the
 * returned matrix slides that animation bitmap in from the left and out to the right. Over the
 * first 60 percent, the position eases in from the left and the turn goes from getDegrees() to 0.
 * From 30 percent to the end, it eases out to the right and turns from 0 to -degrees. Bitmaps,
 * canvas, camera and origin matrix come from the object data in the passed map and are reset each
 * call.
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

object TransformComboWaltzer1 : BaseTransform() {
    fun getMatrix(
        hashMapObjectPhotosData: HashMap<String, BaseObjectTransformPhoto>,
        typeTransformCombo: TypeTransformCombo,
        indexFrame: Int, frameStart: Int, totalFrame: Int,
        bitmap: Bitmap, canvas: Canvas, ease: Ease? = null,
        itemPhoto: ItemPhoto? = null, onAlpha: ((alpha:Int)->Unit)?= null,
        onApplyBitmapChange: ((bitmapAnim: Bitmap?) ->Unit)? = null
    ): Matrix {
        val matrix = Matrix()
        // A null itemPhoto throws here, outside the try.
        val idItemPhoto = itemPhoto!!.getItemPhotoData().getIdItemPhoto()
        if (!hashMapObjectPhotosData.containsKey(idItemPhoto))
            return matrix
        var startPoint = moveNone(bitmap, canvas)
        // This fit scale comes from the source bitmap and the target canvas, and both return paths
        // also apply it to the animation bitmap.
        val scale = Math.min(
            canvas.width.toFloat() / bitmap.width,
            canvas.height.toFloat() / bitmap.height
        )
        try {
            val objectData = hashMapObjectPhotosData.get(idItemPhoto) as ObjectDataTransformWiltzer
            // The origin matrix and canvas are reset on every frame so nothing carries over from
            // the previous one. Outside the transition window, the bitmap therefore stays empty.
            objectData.resetMatrixOrigin()
            objectData.clearCanvas()

            startPoint =
                moveNone(objectData.mBmAnim, objectData.mCanvasDraw)
            // start in to rotate
            val rotateDuration = (60 * (totalFrame / 100f)).toInt()
            val frameFlipY = frameStart + rotateDuration
            val degrees = objectData.getDegrees()

            // Start round to out
            val rotateIn = (totalFrame / 100f * 30).toInt()
            val frameOut = totalFrame - rotateIn
            val frameStartOut = frameStart + (totalFrame - frameOut)
            val frameEndOut = frameStartOut + frameOut

            // With totalFrame 100, both phases run between frameStart+30 and frameStart+60. The
            // out move then starts from the point the in move just produced, and both Y turns add
            // up on the camera.
            if (frameStart <= indexFrame && indexFrame <= frameStart + totalFrame) {
                objectData.mCanvasDraw.save()
                objectData.mCamera.save()
                objectData.mCamera.setLocation(0f, 0f, -10f)
                // check out / in
                if (frameStart <= indexFrame && indexFrame <= frameFlipY) {
                    val easing = EasingInterpolator(Ease.CIRC_OUT)
                    // The start x is -0.78 times the scaled bitmap width; for example, a width of
                    // 1000 gives -780.
                    val a =
                        PointF(
                            -objectData.mBmScaleOrigin.width.toFloat() + 0.22f * objectData.mBmScaleOrigin.width.toFloat(),
                            startPoint.y
                        ) // move Left
                    val b =
                        PointF(
                            startPoint.x,
                            startPoint.y
                        ) // move out
                    // move and rotate receive the window start and its length rather than its end,
                    // together with the from and to values and the easing.
                    startPoint = move(
                        indexFrame,
                        frameStart,
                        rotateDuration,
                        a,
                        b,
                        easing
                    )
                    val rotateY = rotate(
                        indexFrame,
                        frameStart,
                        rotateDuration,
                        degrees,
                        0f,
                        easing
                    )
                    // rotate
                    objectData.mCamera.rotateY(rotateY)
                }

                // check in /out
                if (frameStartOut <= indexFrame && indexFrame <= frameEndOut) {
                    val easing = EasingInterpolator(Ease.CIRC_IN)
                    // move

                    val c =
                        PointF(
                            startPoint.x,
                            startPoint.y
                        ) // move out
                    // The end x is the animation bitmap width minus 22 percent of the scaled
                    // bitmap width; for example, 1000 and 1000 give 780.
                    val d =
                        PointF(
                            objectData.mBmAnim.width.toFloat() - 0.22f * objectData.mBmScaleOrigin.width.toFloat(),
                            startPoint.y
                        ) // move Right
                    startPoint = move(
                        indexFrame,
                        frameStartOut,
                        frameOut,
                        c,
                        d,
                        easing
                    )
                    val rotateY = rotate(
                        indexFrame, frameStartOut, frameOut, 0f, -degrees, easing
                    )
                    // rotate part 2
                    objectData.mCamera.rotateY(rotateY)
                }

                // Translating to the centre, applying the camera and translating back makes the Y
                // turn pivot on the centre of mBmAnim instead of its top-left corner.
                objectData.mCanvasDraw.translate(
                    (objectData.mBmAnim.width / 2).toFloat(),
                    (objectData.mBmAnim.height / 2).toFloat()
                )
                objectData.mCamera.applyToCanvas(objectData.mCanvasDraw)
                objectData.mCanvasDraw.translate(
                    -(objectData.mBmAnim.width / 2).toFloat(),
                    -(objectData.mBmAnim.height / 2).toFloat()
                )
                // The fit scale is left to the returned matrix, so it is applied once.
                // The camera is restored once its transform has been copied into the canvas
                // matrix. This keeps the camera save/restore pair balanced, just as the canvas
                // save is balanced by the restore below.
                objectData.mCamera.restore()
                objectData.mCanvasDraw.drawBitmap(
                    objectData.mBmScaleOrigin,
                    objectData.mMatrixOrigin,
                    objectData.mPaint
                )
                // restore Canvas
                objectData.mCanvasDraw.restore()
            }
            // Reached on any frame, inside the window or not; outside the window, mBmAnim was only
            // cleared.
            onApplyBitmapChange?.invoke(objectData.mBmAnim)
            onAlpha?.invoke(255)
            // set data into matrix Root
            matrix.setTranslate(startPoint.x, startPoint.y)
            val px = startPoint.x + objectData.mBmAnim.width / 2f
            val py = startPoint.y + objectData.mBmAnim.height / 2f
            // The scale pivots on the centre of mBmAnim placed at startPoint, so sliding changes
            // the position without changing the scale.
            matrix.postScale(scale, scale, px, py)
            matrix.postRotate(0f, px, py)
            return matrix
        } catch (ex: Exception) {
            // fall back to the plain placement below
        }
        // Reached only from the catch. startPoint holds whatever value it had when the exception
        // came, and the pivot uses the source bitmap's size.
        onApplyBitmapChange?.invoke(null)
        onAlpha?.invoke(255)
        matrix.setTranslate(startPoint.x, startPoint.y)
        val px = startPoint.x + bitmap.width / 2f
        val py = startPoint.y + bitmap.height / 2f
        matrix.postScale(scale, scale, px, py)
        matrix.postRotate(0f, px, py)
        return matrix
    }
}
