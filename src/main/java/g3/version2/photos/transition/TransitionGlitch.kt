/*
 * Renders one frame of a glitch-style transition between two photos onto the transition canvas.
 * drawTransitionGlitch takes all its inputs from state inherited from BaseTransition: the current
 * frame and the transition frame range, the two bitmaps, the canvas, a shared paint and matrix,
 * and a map of prepared glitch objects keyed by photo item id. For each handled type it fills the
 * canvas with black and splits the frame range at its midpoint. It turns the current frame into an
 * animation value with BaseCalculatorAnimation.getValueByRangeFrame and draws the bitmap returned
 * by the matching glitch object's setValue. The caller must set those fields and add the map entry
 * before each call; if either bitmap or the entry is missing, only the black fill is drawn.
 */
package g3.version2.photos.transition

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.version2.photos.transition.enum_.TypeTransitionGlitch
import g3.version2.photos.transition.objectdata.glitch.Glitch1
import g3.version2.photos.transition.objectdata.glitch.Glitch11
import g3.version2.photos.transition.objectdata.glitch.Glitch2
import g3.version2.photos.transition.objectdata.glitch.Glitch3
import g3.version2.photos.transition.objectdata.glitch.Glitch7
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.util.AppUtil

/**
 * Declared as a Kotlin object, so there is one instance and the inherited frame, bitmap and paint
 * fields are shared by every caller.
 */
object TransitionGlitch : BaseTransition() {

    // The first half of the transition renders the first bitmap, the second half the second one.
    fun drawTransitionGlitch(type: TypeTransitionGlitch) {
        // Each photo item has its own prepared glitch object under this id, and every branch casts
        // it to the class for its type, so an entry of another class throws ClassCastException.
        val idItemPhoto = itemPhoto.itemPhotoData.idItemPhoto
        when (type) {
            TypeTransitionGlitch.GLITCH1 -> {
                canvasTransition?.drawColor(Color.BLACK)
                val paintDefault: Paint = AppUtil.paintDefault
                if (bitmapFirst != null && bitmapSecond != null) {
                    if (hashMapObjectData.containsKey(idItemPhoto)) {
                        val objectData: Glitch1 = (hashMapObjectData.get(idItemPhoto) as Glitch1)
                        // The midpoint uses integer division, so start 100 with 30 frames gives
                        // 115; frames 100 to 115 take the first branch, and any other frame,
                        // including one before the start, takes the else branch.
                        val indexFrame2: Int = indexFrameStartTransition + totalFrameForTransition / 2
                        if (indexFrameStartTransition <= indexFrame && indexFrame <= indexFrame2) {
                            // The same 0.02 to 1.5 span is requested for each half, so the glitch
                            // value restarts at the midpoint rather than reversing, while the
                            // source bitmap switches.
                            val mValue: Float = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrameStartTransition, indexFrame2, 0.02f, 1.5f, EasingInterpolator(Ease.LINEAR))
                            // setValue returns a whole bitmap that is drawn at the origin, with
                            // the horizontal centre of the canvas as its reference point.
                            canvasTransition!!.drawBitmap(objectData.setValue(bitmapFirst!!, canvasTransition!!.width / 2f, mValue), 0f, 0f, paintDefault)
                        } else {
                            val mValue2: Float = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrame2, indexFrameEndTransition, 0.02f, 1.5f, EasingInterpolator(Ease.LINEAR))
                            canvasTransition!!.drawBitmap(objectData.setValue(bitmapSecond!!, canvasTransition!!.width / 2f, mValue2), 0f, 0f, paintDefault)
                        }
                    }
                }
            }

            TypeTransitionGlitch.GLITCH2 -> {
                canvasTransition?.drawColor(Color.BLACK)
                val paintDefault: Paint = AppUtil.paintDefault
                if (bitmapFirst != null && bitmapSecond != null) {
                    if (hashMapObjectData!!.containsKey(idItemPhoto)) {
                        val objectData: Glitch2 = (hashMapObjectData!!.get(idItemPhoto) as Glitch2)
                        // Width and height come from the glitch object rather than the canvas, so
                        // the reference point (w/2, h/5) follows the size that object was prepared
                        // with.
                        val wCanvas = objectData.getWCanvas()
                        val hCanvas = objectData.getHCanvas()
                        val indexFrame2: Int = indexFrameStartTransition + totalFrameForTransition / 2
                        if (indexFrameStartTransition <= indexFrame && indexFrame <= indexFrame2) {
                            // The value is requested to run from 0.01 at the start frame to 0.52
                            // at the midpoint, then again over the second half for the second
                            // bitmap.
                            val mValue: Float = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrameStartTransition, indexFrame2, 0.01f, 0.52f, EasingInterpolator(Ease.LINEAR))
                            canvasTransition!!.drawBitmap(objectData.setValue(bitmapFirst!!, wCanvas / 2f, hCanvas / 5f, mValue), 0f, 0f, paintDefault)
                        } else {
                            val mValue2: Float = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrame2, indexFrameEndTransition, 0.01f, 0.52f, EasingInterpolator(Ease.LINEAR))
                            canvasTransition!!.drawBitmap(objectData.setValue(bitmapSecond!!, wCanvas / 2f, hCanvas / 5f, mValue2), 0f, 0f, paintDefault)
                        }
                    }
                }
            }

            TypeTransitionGlitch.GLITCH3 -> {
                canvasTransition?.drawColor(Color.BLACK)
                val paintDefault: Paint = AppUtil.paintDefault
                if (bitmapFirst != null && bitmapSecond != null) {
                    if (hashMapObjectData!!.containsKey(idItemPhoto)) {
                        // Only the presence of this entry affects drawing here; the frame pattern
                        // below uses the frame index alone.
                        val objectData: Glitch3 = (hashMapObjectData!!.get(idItemPhoto) as Glitch3)
                        val indexFrame2: Int = indexFrameStartTransition + totalFrameForTransition / 2
                        if (indexFrameStartTransition <= indexFrame && indexFrame <= indexFrame2) {
                            val rectColor = RectF(0f, 0f, canvasTransition!!.width.toFloat(), canvasTransition!!.height.toFloat())
                            // This sets the colour on the shared paint, and it stays white after
                            // the call for any later use of that paint.
                            paint.setColor(Color.WHITE)
                            // The photo shows only on frames divisible by 5, for example 100, 105
                            // and 110, and every other frame is a full-canvas white rectangle,
                            // giving a flicker.
                            if (indexFrame % 5 == 0) {
                                canvasTransition!!.drawBitmap(bitmapFirst!!, 0f, 0f, paintDefault)
                            } else {
                                canvasTransition!!.drawRect(rectColor, paint)
                            }
                        } else {
                            val rectColor = RectF(0f, 0f, canvasTransition!!.width.toFloat(), canvasTransition!!.height.toFloat())
                            paint.setColor(Color.WHITE)
                            if (indexFrame % 5 == 0) {
                                canvasTransition!!.drawBitmap(bitmapSecond!!, 0f, 0f, paintDefault)
                            } else {
                                canvasTransition!!.drawRect(rectColor, paint)
                            }
                        }
                    }
                }
            }

            TypeTransitionGlitch.GLITCH7 -> {
                canvasTransition?.drawColor(Color.BLACK)
                AppUtil.paintDefault
                if (bitmapFirst != null && bitmapSecond != null) {
                    if (hashMapObjectData!!.containsKey(idItemPhoto)) {
                        val glitch7: Glitch7 = (hashMapObjectData!!.get(idItemPhoto) as Glitch7)
                        val indexFrame2: Int = indexFrameStartTransition + totalFrameForTransition / 2
                        // Alpha is computed over the whole transition, not per half, so it keeps
                        // falling through the midpoint while scale and position restart there.
                        val mValueAlpha = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrameStartTransition, indexFrameEndTransition, 255f, 0f, EasingInterpolator(Ease.LINEAR)).toInt()
                        if (indexFrameStartTransition <= indexFrame && indexFrame <= indexFrame2) {
                            // In the first half, the glitched first bitmap grows from scale 1 to
                            // 2.5 while its position value moves from 10 to half the canvas width.
                            val mValueScaleGlitch7 = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrameStartTransition, indexFrame2, 1f, 2.5f, EasingInterpolator(Ease.LINEAR))
                            val mValuePosGlitch7 = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrameStartTransition, indexFrame2, 10f, canvasTransition!!.width / 2f, EasingInterpolator(Ease.LINEAR))
                            val localBitmap: Bitmap = glitch7.setValue(bitmapFirst!!, mValuePosGlitch7, mValueScaleGlitch7)
                            // The plain second bitmap is drawn first at the complementary alpha,
                            // with the glitched first bitmap blended over it; when the value is
                            // 255, the second bitmap is invisible and the glitched first is fully
                            // opaque.
                            paint.setAlpha(255 - mValueAlpha)
                            canvasTransition!!.drawBitmap(bitmapSecond!!, matrix, paint)
                            paint.setAlpha(mValueAlpha)
                            canvasTransition!!.drawBitmap(localBitmap, matrix, paint)
                        } else {
                            val mValueScaleGlitch72 = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrame2, indexFrameEndTransition, 1f, 2.5f, EasingInterpolator(Ease.LINEAR))
                            // In the second half, the position runs back from half the width to
                            // 10, while the scale again goes from 1 to 2.5.
                            val mValuePosGlitch72 = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrame2, indexFrameEndTransition, canvasTransition!!.width / 2f, 10f, EasingInterpolator(Ease.LINEAR))
                            val localBitmap: Bitmap = glitch7.setValue(bitmapSecond!!, mValuePosGlitch72, mValueScaleGlitch72)
                            // The layers swap roles: the glitched second bitmap is drawn first at
                            // 255 minus alpha, and the plain first bitmap is drawn on top at the
                            // falling alpha.
                            paint.setAlpha(255 - mValueAlpha)
                            canvasTransition!!.drawBitmap(localBitmap, matrix, paint)
                            paint.setAlpha(mValueAlpha)
                            // Both draws use the shared matrix and paint, so the paint keeps the
                            // last alpha set here after the call.
                            canvasTransition!!.drawBitmap(bitmapFirst!!, matrix, paint)
                        }
                    }
                }
            }

            TypeTransitionGlitch.GLITCH11 -> {
                canvasTransition?.drawColor(Color.BLACK)
                val paintDefault: Paint = AppUtil.paintDefault
                if (bitmapFirst != null && bitmapSecond != null) {
                    if (hashMapObjectData!!.containsKey(idItemPhoto)) {
                        val glitch11: Glitch11 = (hashMapObjectData!!.get(idItemPhoto) as Glitch11)
                        val indexFrame2: Int = indexFrameStartTransition + totalFrameForTransition / 2
                        if (indexFrameStartTransition <= indexFrame && indexFrame <= indexFrame2) {
                            // The value is requested to fall from the canvas height to 10 over the
                            // first half and to rise from 10 back to the height over the second,
                            // so the two halves mirror each other.
                            val mValue: Float = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrameStartTransition, indexFrame2, canvasTransition!!.height.toFloat(), 10f, EasingInterpolator(Ease.LINEAR))
                            canvasTransition!!.drawBitmap(glitch11.setValue(bitmapFirst!!, mValue), 0f, 0f, paintDefault)
                        } else {
                            val mValue2: Float = BaseCalculatorAnimation.getValueByRangeFrame(indexFrame, indexFrame2, indexFrameEndTransition, 10f, canvasTransition!!.height.toFloat(), EasingInterpolator(Ease.LINEAR))
                            canvasTransition!!.drawBitmap(glitch11.setValue(bitmapSecond!!, mValue2), 0f, 0f, paintDefault)
                        }
                    }
                }
            }

            else -> {}
        }
    }
}
