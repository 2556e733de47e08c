/*
 * Builds the per-frame matrix that places a photo for a spinning-top combo transform, and near the
 * end swaps in a blended blur bitmap through a callback. The photo is put at the moveNone offset
 * and fitted inside the canvas. During the first 30% of totalFrame it spins from -135 to 0 degrees
 * at 0.9 of the fit, then grows from 0.9 to 1.5 of the fit. In the last half of that growth a
 * blurred copy fades in over the original on the object data's canvas. onAlpha is only ever given
 * 255.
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

object TransformComboSpiningTop2 : BaseTransform() {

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

        val id = itemPhoto!!.itemPhotoData.idItemPhoto

        // Without object data for this photo the identity matrix comes back and no callback runs.
        if (!hashMapObjectPhotosData.containsKey(id)) {
            return matrix
        }

        // di chuyển nằm giữa
        val moveNoneFirst = moveNone(bitmap, canvas)
        // scale LESS_INSIDE
        var scaleStart = min(
            canvas.width / bitmap.width.toFloat(),
            canvas.height / bitmap.height.toFloat()
        )
        var scaleEnd: Float = scaleStart
        var rotate = 0f

        val easingInterpolatorOrigin = EasingInterpolator(ease ?: Ease.LINEAR)


        try {
            // A failed cast or any exception below is swallowed, ending in the plain fitted matrix
            // after the catch.
            val objectData =
                hashMapObjectPhotosData[id]!! as ObjectDataTransformZoomSpinningTop12
            // reset matrix
            objectData.resetMatrixOrigin()
            objectData.clearCanvas()

            // Example with totalFrame 100 and frameStart 0: stScale 30, edScale 30, stShowBlur 70,
            // edShowBlur 100. edShowBlur always equals frameStart + totalFrame.
            val f = totalFrame / 100f
            val spiningTop = 30
            val stScale = (spiningTop * f).toInt()
            val edScale = frameStart + stScale // đến vitri thì dừng
            val stShowBlur = totalFrame - (stScale)// bắt đầu hiện
            val edShowBlur = edScale + stShowBlur // kết thúc hiệu ứng hiện

            // 1--2_spinning_top_in_bottom_out
            if (indexFrame in (frameStart..edScale) && stScale != 0) {
                // Frame edScale lies in both ranges. This branch wins unless stScale is 0, which
                // happens when totalFrame is 3 or less. Rotation uses the caller's ease, or linear
                // when that is null.
                scaleStart = scaleStart * 0.9f
                rotate = rotate(
                    indexFrame, frameStart, stScale, fromAngle = -135f, toAngle = -0f,
                    easingInterpolator = easingInterpolatorOrigin
                )
                scaleEnd = scaleStart

            } else if (indexFrame in (edScale..edShowBlur)) {

                //2--3[Đứng im]

                //3-4 kích thước: origin --to X Và Y
                val scaleFrom = scaleStart * 0.9f

                matrix.postScale(scaleFrom, scaleFrom, moveNoneFirst.x + bitmap.width / 2f, moveNoneFirst.y + bitmap.height / 2f)
                // Grows over stShowBlur frames starting at edScale, with an exponential ease-out.
                val scaleTo = scale(
                    indexFrame, edScale, stShowBlur, fromScale = scaleFrom, toScale = scaleStart * 1.5f,
                    easingInterpolator = EasingInterpolator(Ease.EASE_OUT_EXPO)
                )
                scaleStart = scaleTo
                // animation blur

                //5-6[Spinning_top_out*Map_blur]
                if (indexFrame in (edShowBlur - stShowBlur / 2..edShowBlur) && stShowBlur != 0) {

                    // 5-6 blur from min to max
                    val alphaFadeBlur = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame, edShowBlur - stShowBlur / 2, edShowBlur,
                        0f, 200f, EasingInterpolator(Ease.QUAD_OUT)
                    )

                    // The blur window is the last half of phase 2, 65..100 in the example, and
                    // alpha rises from 0 to 200 across it. Below 200, the opaque original and the
                    // blurred copy at that alpha are drawn onto mCanvasDraw, and mBmAnim goes to
                    // the callback. At 200 the code falls through and the callback gets null, so
                    // the source is shown again.
                    if (alphaFadeBlur < 200f) {
                        //draw tạm vào canvas của ảnh
                        //origin
                        objectData.mCanvasDraw.save()
                        objectData.mMatrixOrigin.postTranslate(0f, 0f)
                        objectData.mPaintOrigin.alpha = 255
                        objectData.mCanvasDraw.drawBitmap(
                            objectData.mBmScaleOrigin,
                            objectData.mMatrixOrigin,
                            objectData.mPaintOrigin
                        )

                        // origin blur
                        objectData.mPaintOriginBlur.alpha = alphaFadeBlur.toInt()
                        objectData.mCanvasDraw.drawBitmap(
                            objectData.mBmScaleOriginBlur,
                            objectData.mMatrixOrigin,
                            objectData.mPaintOriginBlur
                        )
                        onApplyBitmapChange?.invoke(objectData.mBmAnim) //thay ảnh khi tween ảnh blur
                        scaleEnd = scaleTo

                        // Map_blur_out*Đứng im]
                        onAlpha?.invoke(255)
                        // Pivots use mBmAnim's size because that bitmap stands in for the source
                        // while blending. The 0-degree rotate leaves the angle unchanged.
                        matrix.setTranslate(moveNoneFirst.x, moveNoneFirst.y)
                        val deg = 0f //moveNone chưa xoay ảnh
                        matrix.postScale(
                            scaleTo,
                            scaleTo,
                            moveNoneFirst.x + objectData.mBmAnim.width / 2f,
                            moveNoneFirst.y + objectData.mBmAnim.height / 2f
                        )
                        matrix.postRotate(
                            deg,
                            moveNoneFirst.x + objectData.mBmAnim.width / 2f,
                            moveNoneFirst.y + objectData.mBmAnim.height / 2f
                        )
                        objectData.mCanvasDraw.restore()

                        return matrix
                    }
                }
                scaleEnd = scaleTo
            }
        } catch (e: Exception) {
        }
        // Đứng im]
        onApplyBitmapChange?.invoke(null)
        onAlpha?.invoke(255)
        // Reached outside both phases, at the end of the blur, or after an exception. setTranslate
        // resets the matrix, so the photo is moved to the moveNone offset and then scaled and
        // turned about its own centre there.
        matrix.setTranslate(moveNoneFirst.x, moveNoneFirst.y)
        matrix.postScale(
            scaleStart,
            scaleEnd,
            moveNoneFirst.x + bitmap.width / 2f,
            moveNoneFirst.y + bitmap.height / 2f
        )
        matrix.postRotate(
            rotate,
            moveNoneFirst.x + bitmap.width / 2f,
            moveNoneFirst.y + bitmap.height / 2f
        )

        return matrix
    }

}
