/*
 * Computes the per-frame placement matrix for a photo that enters from above and comes to rest
 * centered on the canvas. getMatrix fits the bitmap with one uniform scale and starts from the
 * TransformIn.moveNone point. Only when TransformIn.hashMapObjectPhotosData holds an entry for the
 * photo's id does it replace that point with one eased between a start and an end point, both
 * built by the stored ObjectDataTransformCommon. The callbacks are then told there is no
 * substitute bitmap and full alpha, and the matrix is assembled.
 */
package g3.version2.photos.transform.defineIn

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.TransformIn
import g3.version2.photos.transform.objectdata.ObjectDataTransformCommon
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformIn
import kotlin.math.abs

object TransformInTopToBottom {

    fun getMatrix(
            typeTransformIn: TypeTransformIn,
        indexFrame: Int,
        frameStart: Int,
        totalFrame: Int,
        bitmap: Bitmap,
        canvas: Canvas,
        ease: Ease? = null,
        itemPhoto: ItemPhoto? = null,
        onAlpha:((alpha: Int) -> Unit)? = null,
        onApplyBitmapChange:((bitmap: Bitmap?) -> Unit)? = null
    ) : Matrix {
        val matrix = Matrix()

        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val valRotationCurrent = 0f

        var valPointCurrent = TransformIn.moveNone(bitmap, canvas)

        // Uniform fit scale: the smaller of the two canvas/bitmap ratios, so the whole bitmap
        // fits; a 540x960 bitmap on a 1080x1920 canvas gives 2.
        val valScaleCurrent = Math.min(
            (canvas.width.toFloat() / bitmapWidth),
            (canvas.height.toFloat() / bitmapHeight)
        )

        val widthAfterScale = bitmapWidth * valScaleCurrent
        val heightAfterScale = bitmapHeight * valScaleCurrent
        val widthDiffAfterScale = abs(widthAfterScale - bitmapWidth)
        val heightDiffAfterScale = abs(heightAfterScale - bitmapHeight)
        // Half the height the bitmap gains or loses when scaled, 480 in that example; it is added
        // to the start y so the start accounts for the scaled size.
        val heightHalfDiffAfterScale = heightDiffAfterScale / 2

        val easingInterpolator = if (ease == null) EasingInterpolator(Ease.LINEAR)
            else EasingInterpolator(ease)
        // itemPhoto is dereferenced with !!, so callers must pass it despite its null default;
        // without a stored entry the moveNone point is used on every frame.
        if (TransformIn.hashMapObjectPhotosData.containsKey(itemPhoto!!.itemPhotoData.idItemPhoto)) {
            val objData = TransformIn.hashMapObjectPhotosData[itemPhoto!!.itemPhotoData.idItemPhoto] as ObjectDataTransformCommon

            objData.run {
                val deltaTopBottom = canvas.height / 2f - bitmap.height / 2f
                val deltaLeftRight = canvas.width / 2f - bitmap.width / 2f
                // Start y is one bitmap height above the top plus the half difference, -960 + 480
                // = -480 in the example; end y centers the unscaled bitmap, 1920/2 - 960/2 = 480.
                val pointStart = objData.makePointStart(deltaLeftRight, -bitmap.height + heightHalfDiffAfterScale)
                val pointEnd = objData.makePointEnd(deltaLeftRight, deltaTopBottom)

                valPointCurrent = TransformIn.move(
                    indexFrame,
                    frameStart,
                    totalFrame,
                    pointStart,
                    pointEnd,
                    easingInterpolator
                )
            }
        }

        onApplyBitmapChange?.invoke(null)

        // Alpha
        onAlpha?.invoke(255)

        // Translate first, then scale about the bitmap's center at its current position; at the
        // end point that pivot is 480 + 480 = 960, the canvas center, so the scaled image stays
        // centered.
        matrix.setTranslate(
            valPointCurrent.x,
            valPointCurrent.y
        )
        val pivotX = valPointCurrent.x + bitmap.width / 2f
        val pivotY = valPointCurrent.y + bitmap.height / 2f
        matrix.postScale(valScaleCurrent, valScaleCurrent, pivotX, pivotY)
        matrix.postRotate(valRotationCurrent, pivotX, pivotY)

        return matrix
    }
}
