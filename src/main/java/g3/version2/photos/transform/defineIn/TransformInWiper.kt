/*
 * Computes the per-frame matrix for a wiper entry in which a replacement photo bitmap is rotated
 * about its bottom center. When TransformIn.hashMapObjectPhotosData holds an
 * ObjectDataTransformBitmap9Wiper for the photo and its bitmap9 is set, getPairBitmapSpinUp1
 * supplies a replacement bitmap and two offsets. The replacement goes to onApplyBitmapChange, a
 * rotation taken from path1 by TransformIn.rotate is applied, and the method returns early.
 * Otherwise it falls back to the fitted, unrotated moveNone placement and reports a null bitmap
 * change.
 */
package g3.version2.photos.transform.defineIn

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.TransformIn
import g3.version2.photos.transform.objectdata.ObjectDataTransformBitmap9Wiper
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformIn

object TransformInWiper {
    fun getMatrix(
        typeTransformIn: TypeTransformIn,
        indexFrame: Int,
        frameStart: Int,
        totalFrame: Int,
        bitmap: Bitmap,
        canvas: Canvas,
        ease: Ease? = null,
        itemPhoto: ItemPhoto? = null,
        onAlpha: ((alpha: Int) -> Unit)? = null,
        onApplyBitmapChange: ((bitmap: Bitmap?) -> Unit)? = null
    ) : Matrix {
        val matrix = Matrix()

        var bitmapWidth = bitmap.width
        var bitmapHeight = bitmap.height
        val valRotationCurrent = 0f

        var valPointCurrent = TransformIn.moveNone(bitmap, canvas)

        // Uniform scale that fits the whole bitmap inside the canvas; both the wiper path and the
        // fallback use it.
        val valScaleCurrent = Math.min(
            (canvas.width.toFloat() / bitmapWidth),
            (canvas.height.toFloat() / bitmapHeight)
        )

        var easingInterpolator = if (ease == null) EasingInterpolator(Ease.LINEAR)
        else EasingInterpolator(ease)

        // itemPhoto is dereferenced with !!, so it must be passed despite its null default; the
        // map entry must also be an ObjectDataTransformBitmap9Wiper or the cast throws.
        if (TransformIn.hashMapObjectPhotosData.containsKey(itemPhoto!!.itemPhotoData.idItemPhoto)) {
            val objData =
                TransformIn.hashMapObjectPhotosData[itemPhoto!!.itemPhotoData.idItemPhoto] as ObjectDataTransformBitmap9Wiper

            objData.run {
                val bitmap9 = this.bitmap9
                if (bitmap9 != null) {
                    valPointCurrent = moveNone(bitmap, canvas)

                    val pivotX = valPointCurrent.x + bitmap9.width / 2
                    // Integer arithmetic: height / 3 is truncated before doubling, so a bitmap9
                    // 100 pixels high gives an offset of 66, not 66.67.
                    val pivotY = valPointCurrent.y + bitmap9.height / 3 * 2
                    // A null result skips the whole block and drops to the fallback below.
                    val pairBmp =
                        getPairBitmapSpinUp1(bitmap9, PointF(pivotX.toFloat(), pivotY.toFloat()))
                    pairBmp?.also {
                        val (pairBmp, deltaTD) = it
                        val (bmp1, _) = pairBmp
                        val (deltaTop, deltaBottom) = deltaTD

                        // The translation cancels the two offsets; x takes deltaBottom and y takes
                        // deltaTop, following the destructuring order of the second pair.
                        valPointCurrent.x = -deltaBottom
                        valPointCurrent.y = -deltaTop

                        onApplyBitmapChange?.invoke(bmp1)

                        // Alpha
                        onAlpha?.invoke(255)

                        matrix.setTranslate(
                            valPointCurrent.x,
                            valPointCurrent.y
                        )

                        // Because the translation is the negated offsets, the pivot reduces to
                        // (bitmap.width / 2, bitmap.height), the bottom center of the input
                        // bitmap, e.g. (400, 600) for an 800x600 bitmap; scale and rotation both
                        // use it.
                        val pivotX = valPointCurrent.x + deltaBottom + bitmap.width / 2
                        val pivotY = valPointCurrent.y + deltaTop + bitmap.height
                        matrix.postScale(valScaleCurrent, valScaleCurrent, pivotX, pivotY)

                        var valRotationCurrent = 0f
                        // The path is given points whose coordinates run -35, 30, -20, 10, 0;
                        // TransformIn.rotate turns it, the frame range and an EASE_OUT_EXPO
                        // interpolator into the angle. With no path the angle stays 0.
                        if (path1 != null) {
                            path1!!.moveTo(-35f, -35f)
                            path1!!.lineTo(30f, 30f)
                            path1!!.lineTo(-20f, -20f)
                            path1!!.lineTo(10f, 10f)
                            path1!!.lineTo(0f, 0f)

                            val easingInterpolatorRotate = EasingInterpolator(Ease.EASE_OUT_EXPO)
                            val valRotation = TransformIn.rotate(
                                indexFrame,
                                frameStart,
                                totalFrame,
                                path1!!,
                                easingInterpolatorRotate
                            )

                            valRotationCurrent = valRotation
                        }

                        matrix.postRotate(valRotationCurrent, pivotX, pivotY)

                        // Returning here keeps the fallback below from overwriting the matrix and
                        // from sending a null bitmap change.
                        return matrix
                    }
                }
            }
        }

        // Reached when there is no entry, bitmap9 is null or no pair comes back: the input bitmap
        // is used, scaled about its center at the moveNone point with no rotation.
        onApplyBitmapChange?.invoke(null)

        // Alpha
        onAlpha?.invoke(255)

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
