/*
 * Renders one frame of a camera-style transition between two photos onto the shared
 * canvasTransition, choosing the effect from a TypeTransitionCamera value. Each branch first fills
 * the canvas black. It then returns early when either source bitmap is missing or no prepared data
 * object is stored under the current photo's id, and otherwise reads that object's buffers. Except
 * for the 3D space effect, each branch moves, scales or rotates a bitmap into the object's
 * canvasTmp, blurs bitmapTmp for the straight slides, and draws the result onto canvasTransition
 * at a fading alpha. Frame position comes from indexFrame between indexFrameStartTransition and
 * indexFrameEndTransition, usually split at a midpoint into an eased-in first half and an
 * eased-out second half. The shared matrix and paint keep their state between calls, so every
 * branch sets them before it draws with them.
 */
package g3.version2.photos.transition

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path

import com.google.android.renderscript.Toolkit

import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.version2.photos.transition.enum_.TypeTransitionCamera
import g3.version2.photos.transition.objectdata.camera.BottomLeft
import g3.version2.photos.transition.objectdata.camera.BottomRight
import g3.version2.photos.transition.objectdata.camera.D3SpaceTest
import g3.version2.photos.transition.objectdata.camera.Down
import g3.version2.photos.transition.objectdata.camera.Left
import g3.version2.photos.transition.objectdata.camera.PullIn
import g3.version2.photos.transition.objectdata.camera.PullOut
import g3.version2.photos.transition.objectdata.camera.Right
import g3.version2.photos.transition.objectdata.camera.SpinClockwise
import g3.version2.photos.transition.objectdata.camera.TopLeft
import g3.version2.photos.transition.objectdata.camera.TopRight
import g3.version2.photos.transition.objectdata.camera.Up
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator

/**
 * There is a single shared instance, so matrix, paint and the frame fields read from
 * BaseTransition are shared by every effect. Whatever one branch leaves in them is still there on
 * the next call, until the next branch that runs sets them again.
 */
object TransitionCamera : BaseTransition() {

    /**
     * Vẽ transition camera theo type
     */
    fun drawTransitionCamera(type: TypeTransitionCamera) {
        // The photo id is the key into hashMapObjectData, which holds one prepared buffer object
        // per photo. Each branch below casts that entry to its own data class. A type value with
        // no branch in this when draws nothing, not even the black fill.
        val idItemPhoto = itemPhoto.itemPhotoData.idItemPhoto
        when (type) {
            // Phim lên
            TypeTransitionCamera.CAMERA_UP -> {
                // The black fill comes before the early returns, so even a frame that bails out
                // leaves canvasTransition plain black. It is also the backdrop that shows through
                // once paint.alpha drops below 255, which is how the fade darkens the picture.
                canvasTransition!!.drawColor(Color.BLACK)
                // Only the presence of both source bitmaps is checked here. The drawing itself
                // uses the data object's bitmapFirstNew and bitmapSecondNew, not bitmapFirst or
                // bitmapSecond.
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // The cast expects an Up entry for this photo, and an entry of another class
                // throws ClassCastException. Each !! read below throws NullPointerException if
                // that buffer on the data object was never filled.
                val data =
                    hashMapObjectData.get(idItemPhoto) as Up
                data.clearCanvas()
                val bitmapTmp = data.bitmapTmp!!
                val canvasTmp = data.canvasTmp!!
                val bitmapFirstNew = data.bitmapFirstNew!!
                val bitmapSecondNew = data.bitmapSecondNew!!
                // A single segment from (255, 1) to (200, 0.8). close() only adds the line back to
                // the start, so every point on the path has x between 200 and 255. The sampled x
                // becomes paint's alpha, and 200 / 255 leaves about 78 percent brightness at the
                // dim end.
                val pathShadow = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(200f, 0.8f)
                    close()
                }
                // Same kind of segment for the blur radius, with x between 1 and 25. That keeps
                // the radius handed to Toolkit.blur within the 1 to 25 range it accepts. toInt()
                // truncates, so a sampled 12.7 becomes a radius of 12.
                val pathBlur = Path().apply {
                    moveTo(1f, 1f)
                    lineTo(25f, 0.8f)
                    close()
                }
                // Both path lookups span the whole transition rather than one half. Blur and
                // dimming therefore change without a break at the midpoint, even though the drawn
                // bitmap switches there.
                val radiusBlur = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathBlur
                ).x
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathShadow
                ).x.toInt()
                // The canvasTmp draws below pass a null paint, so this alpha only affects the
                // final draw of the blurred result onto canvasTransition.
                paint.alpha = alpha
                // QUAD_IN starts slow and speeds up, and QUAD_OUT starts fast and slows down. With
                // the first half eased in and the second eased out, the motion is fastest around
                // the midpoint, where the image switches.
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                // Integer division. With totalFrameForTransition 30 and indexFrameStartTransition
                // 100, the first half ends at frame 115. With 31 frames it still ends at 115,
                // because 31 / 2 is 15.
                val totalFrameAnimFirstHalf = totalFrameForTransition / 2
                val indexFrameEndFirstHalf = indexFrameStartTransition + totalFrameAnimFirstHalf
                // The range is inclusive, so frame 115 in that example takes this branch. Any
                // frame outside the range, including one before indexFrameStartTransition, falls
                // to the else branch and draws the second image.
                if (indexFrame in (indexFrameStartTransition..indexFrameEndFirstHalf)) {
                    // y is taken between 0 and the canvas height over the first half, with
                    // QUAD_IN. The negated translation moves bitmapFirstNew upward by y pixels. On
                    // a 1920-high canvas, y = 960 puts the bitmap's top edge at -960.
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        0f,
                        canvasTransition!!.height.toFloat(),
                        easeIn
                    )
                    val matrix = Matrix().apply {
                        setTranslate(0f, -y)
                    }
                    canvasTmp.drawBitmap(
                        bitmapFirstNew,
                        matrix,
                        null
                    )
                } else {
                    // This interpolation starts at indexFrameEndFirstHalf itself, the frame the if
                    // above already gives to the first half, so the frame after it is the first
                    // one drawn here. bitmapSecondNew gets the same upward offset from 0 to the
                    // full height, eased out.
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        0f,
                        canvasTransition!!.height.toFloat(),
                        easeOut
                    )
                    val matrix = Matrix().apply {
                        setTranslate(0f, -y)
                    }
                    canvasTmp.drawBitmap(
                        bitmapSecondNew,
                        matrix,
                        null
                    )
                }
                // Toolkit.blur returns a newly allocated bitmap on every frame and leaves
                // bitmapTmp as it was. The output contains the slide drawn above only if canvasTmp
                // renders into bitmapTmp.
                val result = Toolkit.blur(
                    bitmapTmp,
                    radiusBlur.toInt()
                )
                // matrix here is the object's shared field, not the branch-local matrices above,
                // which are out of scope at this point. It is reset first, since other types leave
                // a translation or rotation in it. paint carries the alpha taken from pathShadow.
                matrix.reset()
                // The blurred frame is drawn from the origin over the black fill, at the alpha
                // taken from pathShadow.
                canvasTransition!!.drawBitmap(
                    result,
                    matrix,
                    paint
                )
            }
            // Phim xuống
            TypeTransitionCamera.CAMERA_DOWN -> {
                // Same guards and black backdrop as CAMERA_UP. Only the data class, the direction
                // of travel and the far end of the alpha segment differ.
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a Down entry for this photo. Any other class throws ClassCastException,
                // and the !! reads below throw if the buffers were not prepared.
                val data =
                    hashMapObjectData.get(idItemPhoto) as Down
                data.clearCanvas()
                val bitmapTmp = data.bitmapTmp!!
                val canvasTmp = data.canvasTmp!!
                val bitmapFirstNew = data.bitmapFirstNew!!
                val bitmapSecondNew = data.bitmapSecondNew!!
                val totalFrameAnimFirstHalf = totalFrameForTransition / 2
                val pathBlur = Path().apply {
                    moveTo(1f, 1f)
                    lineTo(25f, 0.8f)
                    close()
                }
                // The blur radius again follows pathBlur over the whole transition, between 1 and
                // 25, and does not restart at the midpoint.
                val radiusBlur = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathBlur
                ).x
                // This segment ends at x 160 rather than 200, so this effect dims further than
                // CAMERA_UP: 160 / 255 leaves about 63 percent brightness at the dim end.
                val pathShadow = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(160f, 0.8f)
                    close()
                }
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathShadow
                ).x.toInt()
                paint.alpha = alpha
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val indexFrameEndFirstHalf = indexFrameStartTransition + totalFrameAnimFirstHalf
                if (indexFrame in (indexFrameStartTransition..indexFrameEndFirstHalf)) {
                    // Here y runs from minus the canvas height up to 0 and is applied as a
                    // positive translation. bitmapFirstNew therefore starts one full height above
                    // the canvas and slides down to the origin. On a 1920-high canvas, y = -960
                    // places its top edge halfway up.
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        -canvasTransition!!.height.toFloat(),
                        0f,
                        easeIn
                    )
                    val matrix = Matrix().apply {
                        setTranslate(0f, y)
                    }
                    canvasTmp.drawBitmap(
                        bitmapFirstNew,
                        matrix,
                        null
                    )
                } else {
                    // bitmapSecondNew repeats the same downward slide from -height to 0 over the
                    // second half, eased out, starting from the midpoint frame.
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        -canvasTransition!!.height.toFloat(),
                        0f,
                        easeOut
                    )
                    val matrix = Matrix().apply {
                        setTranslate(0f, y)
                    }

                    canvasTmp.drawBitmap(
                        bitmapSecondNew,
                        matrix,
                        null
                    )
                }
                // The buffer is blurred only after the slide has been drawn into it, so this
                // frame's motion is what gets blurred.
                val result = Toolkit.blur(
                    bitmapTmp,
                    radiusBlur.toInt()
                )
                // Clears what other types left in the shared matrix, so result lands at the
                // origin.
                matrix.reset()
                canvasTransition!!.drawBitmap(
                    result,
                    matrix,
                    paint
                )
            }
            // Horizontal counterpart of CAMERA_UP. It uses the same 255-to-200 alpha segment and
            // the same 1-to-25 blur segment, but the offset runs along x and is measured against
            // the canvas width.
            TypeTransitionCamera.CAMERA_LEFT -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a Left entry for this photo. Another class throws ClassCastException.
                val data =
                    hashMapObjectData.get(idItemPhoto) as Left
                data.clearCanvas()
                val bitmapTmp = data.bitmapTmp!!
                val canvasTmp = data.canvasTmp!!
                val bitmapFirstNew = data.bitmapFirstNew!!
                val bitmapSecondNew = data.bitmapSecondNew!!
                val pathShadow = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(200f, 0.8f)
                    close()
                }
                val pathBlur = Path().apply {
                    moveTo(1f, 1f)
                    lineTo(25f, 0.8f)
                    close()
                }
                val radiusBlur = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathBlur
                ).x
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathShadow
                ).x.toInt()
                // Setting alpha before the canvasTmp draws does not affect them, since they pass a
                // null paint. Only the final draw of the blurred result is faded.
                paint.alpha = alpha
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val totalFrameAnimFirstHalf = totalFrameForTransition / 2
                val indexFrameEndFirstHalf = indexFrameStartTransition + totalFrameAnimFirstHalf
                if (indexFrame in (indexFrameStartTransition..indexFrameEndFirstHalf)) {
                    // x runs from 0 to the canvas width and is negated, so bitmapFirstNew slides
                    // left. At the end of the first half it sits one full width left of the
                    // canvas. On a 1080-wide canvas, x = 540 puts its left edge at -540.
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        0f,
                        canvasTransition!!.width.toFloat(),
                        easeIn
                    )
                    val matrix = Matrix().apply {
                        setTranslate(-x, 0f)
                    }
                    canvasTmp.drawBitmap(
                        bitmapFirstNew,
                        matrix,
                        null
                    )
                } else {
                    // The second image makes the same leftward move from 0 to the width over the
                    // second half, eased out.
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        0f,
                        canvasTransition!!.width.toFloat(),
                        easeOut
                    )
                    val matrix = Matrix().apply {
                        setTranslate(-x, 0f)
                    }
                    canvasTmp.drawBitmap(
                        bitmapSecondNew,
                        matrix,
                        null
                    )
                }
                // The blur radius comes from the whole-transition pathBlur lookup, so it keeps
                // changing steadily across the switch between images.
                val result = Toolkit.blur(
                    bitmapTmp,
                    radiusBlur.toInt()
                )
                // Clears what other types left in the shared matrix, so result lands at the
                // origin.
                matrix.reset()
                canvasTransition!!.drawBitmap(
                    result,
                    matrix,
                    paint
                )
            }
            // Mirror of CAMERA_LEFT: x runs from the canvas width down to 0, and the alpha segment
            // ends at 180.
            TypeTransitionCamera.CAMERA_RIGHT -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a Right entry for this photo. Another class throws ClassCastException.
                val data =
                    hashMapObjectData.get(idItemPhoto) as Right
                data.clearCanvas()
                val bitmapTmp = data.bitmapTmp!!
                val canvasTmp = data.canvasTmp!!
                val bitmapFirstNew = data.bitmapFirstNew!!
                val bitmapSecondNew = data.bitmapSecondNew!!
                val totalFrameAnimFirstHalf = totalFrameForTransition / 2
                val pathBlur = Path().apply {
                    moveTo(1f, 1f)
                    lineTo(25f, 0.8f)
                    close()
                }
                val radiusBlur = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathBlur
                ).x
                // The dim end is 180, which leaves about 71 percent brightness (180 / 255).
                val pathShadow = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(180f, 0.8f)
                    close()
                }
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathShadow
                ).x.toInt()
                paint.alpha = alpha
                val indexFrameEndFirstHalf = indexFrameStartTransition + totalFrameAnimFirstHalf
                if (indexFrame in (indexFrameStartTransition..indexFrameEndFirstHalf)) {
                    // x goes from the width down to 0 and the translation is -x. bitmapFirstNew
                    // therefore starts one full width to the left and moves right to the origin.
                    // On a 1080-wide canvas, x = 810 puts its left edge at -810.
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        canvasTransition!!.width.toFloat(),
                        0f,
                        easeIn
                    )
                    val matrix = Matrix().apply {
                        setTranslate(-x, 0f)
                    }
                    canvasTmp.drawBitmap(
                        bitmapFirstNew,
                        matrix,
                        null
                    )
                } else {
                    // The second half repeats the rightward slide with bitmapSecondNew, from
                    // -width back to 0, eased out.
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        canvasTransition!!.width.toFloat(),
                        0f,
                        easeOut
                    )
                    val matrix = Matrix().apply {
                        setTranslate(-x, 0f)
                    }
                    canvasTmp.drawBitmap(
                        bitmapSecondNew,
                        matrix,
                        null
                    )
                }
                // Only the buffer is blurred. canvasTransition receives the blurred copy through
                // the reset matrix and the faded paint.
                val result = Toolkit.blur(
                    bitmapTmp,
                    radiusBlur.toInt()
                )
                // Clears what other types left in the shared matrix, so result lands at the
                // origin.
                matrix.reset()
                canvasTransition!!.drawBitmap(
                    result,
                    matrix,
                    paint
                )

            }
            // A zoom with no blur. Both halves scale about the data object's pMidTransition point.
            TypeTransitionCamera.CAMERA_PULL_IN -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a PullIn entry holding canvasTmp, bitmapTmp, bitmapTmp2 and
                // pMidTransition. Any of them left null throws at its !! read.
                val data =
                    hashMapObjectData.get(idItemPhoto) as PullIn
                data.clearCanvas()
                val canvasTmp = data.canvasTmp!!
                val bitmapTmp = data.bitmapTmp!!
                val bitmapTmp2 = data.bitmapTmp2!!
                // The same 255-to-180 alpha segment as CAMERA_RIGHT, so the dim end is about 71
                // percent brightness.
                val pathShadow = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(180f, 0.8f)
                    close()
                }
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathShadow
                ).x.toInt()
                paint.alpha = alpha
                // The pivot for both scales. setScale with a pivot keeps this point fixed on
                // canvasTmp while the rest of the image spreads away from it.
                val pMidTransition = data.pMidTransition!!
                val totalFrameAnimFirstHalf = totalFrameForTransition / 2
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val frameFirstHalfStart = indexFrameStartTransition
                val frameFirstHalfEnd = indexFrameStartTransition + totalFrameAnimFirstHalf
                // The same inclusive midpoint split as the slides: with 30 frames from 100, frames
                // 100 through 115 zoom the first image.
                if (indexFrame in (frameFirstHalfStart..frameFirstHalfEnd)) {
                    // The scale rises from 1 to 1.8 with QUAD_IN on bitmapFirst itself, not a
                    // prepared copy. With pivot (540, 960), scale 1.8 maps the bitmap's corner (0,
                    // 0) to (540 - 1.8 * 540, 960 - 1.8 * 960) = (-432, -768).
                    val scale = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        frameFirstHalfStart,
                        frameFirstHalfEnd,
                        1F,
                        1.8F,
                        easeIn
                    )
                    val matrix = Matrix().apply {
                        setScale(
                            scale, scale,
                            pMidTransition.x,
                            pMidTransition.y
                        )
                    }
                    canvasTmp.drawBitmap(
                        bitmapFirst!!,
                        matrix,
                        null
                    )
                } else {
                    // The second half restarts at scale 1 and grows only to 1.4 while drawing
                    // bitmapTmp2. The change of image and the return to scale 1 happen on the same
                    // frame.
                    val scale = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        frameFirstHalfEnd,
                        indexFrameEndTransition,
                        1F,
                        1.4F,
                        easeOut
                    )
                    val matrix = Matrix().apply {
                        setScale(
                            scale, scale,
                            pMidTransition.x,
                            pMidTransition.y
                        )
                    }
                    canvasTmp.drawBitmap(
                        bitmapTmp2,
                        matrix,
                        null
                    )
                }
                // Clears what other types left in the shared matrix, so bitmapTmp lands at the
                // origin.
                matrix.reset()
                // bitmapTmp is drawn unscaled. All of the zoom was applied when drawing into
                // canvasTmp above.
                canvasTransition!!.drawBitmap(
                    bitmapTmp,
                    matrix,
                    paint
                )
            }
            // Reverse of CAMERA_PULL_IN: each half shrinks an image toward scale 1 instead of
            // growing it from 1.
            TypeTransitionCamera.CAMERA_PULL_OUT -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a PullOut entry. Another class throws ClassCastException, and a null
                // buffer or pivot throws at its !! read.
                val data =
                    hashMapObjectData.get(idItemPhoto) as PullOut
                data.clearCanvas()
                val canvasTmp = data.canvasTmp!!
                val bitmapTmp = data.bitmapTmp!!
                val bitmapTmp2 = data.bitmapTmp2!!
                val pMidTransition = data.pMidTransition!!
                val pathShadow = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(180f, 0.8f)
                    close()
                }
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathShadow
                ).x.toInt()
                paint.alpha = alpha
                // The half split works as in the other branches: 31 frames from 100 still make 115
                // the last first-half frame.
                val totalFrameHalfAnim = totalFrameForTransition / 2
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val indexFrameFirstHalfStart = indexFrameStartTransition
                val indexFrameFirstHalfEnd = indexFrameStartTransition + totalFrameHalfAnim
                if (indexFrame in (indexFrameFirstHalfStart..indexFrameFirstHalfEnd)) {
                    // bitmapTmp2 shrinks from 1.4 to 1 about pMidTransition, with QUAD_IN. At
                    // scale 1.4 with pivot (540, 960), the corner (0, 0) lands at (-216, -384).
                    val scale = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameFirstHalfStart,
                        indexFrameFirstHalfEnd,
                        1.4F,
                        1F,
                        easeIn
                    )
                    val matrix = Matrix().apply {
                        setScale(
                            scale,
                            scale,
                            pMidTransition.x,
                            pMidTransition.y
                        )
                    }
                    canvasTmp.drawBitmap(
                        bitmapTmp2,
                        matrix,
                        null
                    )
                } else {
                    // bitmapSecond, the source second bitmap, starts at double size and settles to
                    // 1 with QUAD_OUT, so the last frame shows it unscaled. Scale 2 about (540,
                    // 960) puts (0, 0) at (-540, -960).
                    val scale = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameFirstHalfEnd,
                        indexFrameEndTransition,
                        2F,
                        1F,
                        easeOut
                    )
                    val matrix = Matrix().apply {
                        setScale(
                            scale,
                            scale,
                            pMidTransition.x,
                            pMidTransition.y
                        )
                    }
                    canvasTmp.drawBitmap(
                        bitmapSecond!!,
                        matrix,
                        null
                    )
                }
                // Clears what other types left in the shared matrix, so bitmapTmp lands at the
                // origin.
                matrix.reset()
                canvasTransition!!.drawBitmap(
                    bitmapTmp,
                    matrix,
                    paint
                )
            }
            // Shifts each image by pMidTranslate and then rotates it about pMidRotate, half a turn
            // per image. There is no blur.
            TypeTransitionCamera.CAMERA_SPIN_CLOCKWISE -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a SpinClockwise entry. Another class throws ClassCastException.
                val data =
                    hashMapObjectData.get(idItemPhoto) as SpinClockwise
                data.clearCanvas()
                val totalFrameTransitionHalf = totalFrameForTransition / 2
                val bitmapFirstNew = data.bitmapFirstNew!!
                val bitmapSecondNew = data.bitmapSecondNew!!
                val canvasTmp = data.canvasTmp!!
                val bitmapTmp = data.bitmapTmp!!
                // Both points come from the data object, and the !! reads throw if either was not
                // prepared.
                val pMidTranslate = data.pMidTranslate!!
                val pMidRotate = data.pMidRotate!!
                // The same 255-to-200 alpha segment as CAMERA_UP.
                val pathAlpha = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(200f, 0.8f)
                    close()
                }
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathAlpha
                ).x.toInt()
                paint.alpha = alpha
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val indexFrameFirstHalfStart = indexFrameStartTransition
                val indexFrameFirstHalfEnd = indexFrameStartTransition + totalFrameTransitionHalf
                if (indexFrame in (indexFrameFirstHalfStart..indexFrameFirstHalfEnd)) {
                    // 0 to 180 degrees over the first half. In Android's y-down coordinates, a
                    // positive angle turns clockwise on screen.
                    val rotate = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameFirstHalfStart,
                        indexFrameFirstHalfEnd,
                        0f,
                        180f,
                        easeIn
                    )
                    // setTranslate replaces everything the shared matrix held, so nothing from an
                    // earlier frame or effect survives. Because the rotation is post-applied,
                    // pMidRotate is a point in canvasTmp coordinates, after the shift.
                    matrix.setTranslate(pMidTranslate.x, pMidTranslate.y)
                    matrix.postRotate(rotate, pMidRotate.x, pMidRotate.y)
                    canvasTmp.drawBitmap(
                        bitmapFirstNew,
                        matrix,
                        null
                    )
                } else {
                    // Continues from 180 to 360 degrees with QUAD_OUT on bitmapSecondNew. 360
                    // degrees is a full turn, so the last frame shows the second image upright at
                    // pMidTranslate.
                    val rotate = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameFirstHalfEnd,
                        indexFrameEndTransition,
                        180f,
                        360f,
                        easeOut
                    )
                    matrix.setTranslate(pMidTranslate.x, pMidTranslate.y)
                    matrix.postRotate(rotate, pMidRotate.x, pMidRotate.y)
                    canvasTmp.drawBitmap(
                        bitmapSecondNew,
                        matrix,
                        null
                    )
                }
                // The shared matrix still holds the translation and rotation. Without this reset,
                // bitmapTmp would be drawn shifted and rotated on canvasTransition as well.
                matrix.reset()
                canvasTransition!!.drawBitmap(
                    bitmapTmp,
                    matrix,
                    paint
                )

            }
            // Same as CAMERA_SPIN_CLOCKWISE but with negated angles, and it reads the same
            // SpinClockwise data class.
            TypeTransitionCamera.CAMERA_SPIN_COUNTER_CLOCKWISE -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Casts to SpinClockwise, as the clockwise branch does, so one prepared entry
                // shape serves both spin directions. An entry of another class throws
                // ClassCastException.
                val data =
                    hashMapObjectData.get(idItemPhoto) as SpinClockwise
                data.clearCanvas()
                val totalFrameTransitionHalf = totalFrameForTransition / 2
                val bitmapFirstNew = data.bitmapFirstNew!!
                val bitmapSecondNew = data.bitmapSecondNew!!
                val canvasTmp = data.canvasTmp!!
                val bitmapTmp = data.bitmapTmp!!
                val pMidTranslate = data.pMidTranslate!!
                val pMidRotate = data.pMidRotate!!
                val pathAlpha = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(200f, 0.8f)
                    close()
                }
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathAlpha
                ).x.toInt()
                paint.alpha = alpha
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val indexFrameFirstHalfStart = indexFrameStartTransition
                val indexFrameFirstHalfEnd = indexFrameStartTransition + totalFrameTransitionHalf
                if (indexFrame in (indexFrameFirstHalfStart..indexFrameFirstHalfEnd)) {
                    // 0 to -180 degrees: negative angles turn counter-clockwise on screen.
                    val rotate = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameFirstHalfStart,
                        indexFrameFirstHalfEnd,
                        0f,
                        -180f,
                        easeIn
                    )
                    // As in the clockwise branch, setTranslate discards the previous matrix and
                    // the rotation pivots in canvasTmp coordinates after the shift.
                    matrix.setTranslate(pMidTranslate.x, pMidTranslate.y)
                    matrix.postRotate(rotate, pMidRotate.x, pMidRotate.y)
                    canvasTmp.drawBitmap(
                        bitmapFirstNew,
                        matrix,
                        null
                    )
                } else {
                    // -180 to -360 degrees, eased out. -360 is again a full turn, so the second
                    // image ends upright.
                    val rotate = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameFirstHalfEnd,
                        indexFrameEndTransition,
                        -180f,
                        -360f,
                        easeOut
                    )
                    matrix.setTranslate(pMidTranslate.x, pMidTranslate.y)
                    matrix.postRotate(rotate, pMidRotate.x, pMidRotate.y)
                    canvasTmp.drawBitmap(
                        bitmapSecondNew,
                        matrix,
                        null
                    )
                }
                // Reset for the same reason as in the clockwise branch: otherwise the rotation
                // would also apply to the final draw.
                matrix.reset()
                canvasTransition!!.drawBitmap(
                    bitmapTmp,
                    matrix,
                    paint
                )

            }
            // Unlike the other branches, this one skips clearCanvas and canvasTmp. It draws ten
            // prepared bitmaps, five ending in F and five in S, straight onto canvasTransition,
            // each at its own horizontal offset.
            TypeTransitionCamera.CAMERA_D3_SPACE -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a D3SpaceTest entry, and all ten bitmaps must be non-null or the !!
                // reads throw.
                val data =
                    hashMapObjectData.get(idItemPhoto) as D3SpaceTest
                val bitmapCircle1F = data.bitmapCircle1F!!
                val bitmapCircle2F = data.bitmapCircle2F!!
                val bitmapCircle3F = data.bitmapCircle3F!!
                val bitmapCircle4F = data.bitmapCircle4F!!
                val bitmapCircle5F = data.bitmapCircle5F!!

                val bitmapCircle1S = data.bitmapCircle1S!!
                val bitmapCircle2S = data.bitmapCircle2S!!
                val bitmapCircle3S = data.bitmapCircle3S!!
                val bitmapCircle4S = data.bitmapCircle4S!!
                val bitmapCircle5S = data.bitmapCircle5S!!
                // Width is kept as a float but height stays an Int. centerHeight divides by 2f, so
                // an odd height such as 1081 gives 540.5.
                val widthCanvas = canvasTransition!!.width.toFloat()
                val heightCanvas = canvasTransition!!.height

                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                // from is minus half the canvas width and toLeft is half of it. On a 1080-wide
                // canvas they are -540 and 540.
                val from = -canvasTransition!!.width / 2f
                val toLeft = widthCanvas / 2f
                // The F circles all move right over the full transition with QUAD_IN. Circle 5
                // goes from -540 to 4 * 1080 / 3 = 1440 on a 1080-wide canvas, ending past the
                // right edge.
                val x5F = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    from,
                    4 * widthCanvas / 3f,
                    easeIn
                )
                // Circle 4 starts centred on toLeft, with its left edge at 540 minus half its
                // width. It heads to the width plus half of bitmapCircle2F's width. That half
                // width is integer division, so a 301-pixel bitmap adds 150, not 150.5. Circles 3,
                // 2 and 1 share this end point.
                val x4F = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    toLeft - bitmapCircle4F.width / 2f,
                    widthCanvas + bitmapCircle2F.width / 2,
                    easeIn
                )
                val x3F = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    toLeft - bitmapCircle3F.width / 2f,
                    widthCanvas + bitmapCircle2F.width / 2,
                    easeIn
                )

                val x2F = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    toLeft - bitmapCircle2F.width / 2f,
                    widthCanvas + bitmapCircle2F.width / 2,
                    easeIn
                )
                val x1F = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    toLeft - bitmapCircle1F.width / 2f,
                    widthCanvas + bitmapCircle2F.width / 2,
                    easeIn
                )

                // The S circles start later than the F circles and finish on the same end frame,
                // eased out. With totalFrameForTransition 60, circles 5, 3 and 2 start 20 frames
                // in, circle 4 at 15 and circle 1 at 12.
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                // Circle 5 of this set moves from -4/3 of the width (-1440 on 1080 pixels) to 0.
                val x5S = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition + totalFrameForTransition / 3,
                    indexFrameEndTransition,
                    -4 * widthCanvas / 3f,
                    0.0f,
                    easeOut
                )
                // Circle 4 ends at toLeft minus half of bitmapCircle4F's width, which is where x4F
                // starts. Each S circle from 4 down to 1 finishes at the position its F
                // counterpart began from.
                val x4S = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition + totalFrameForTransition / 4,
                    indexFrameEndTransition,
                    -4 * widthCanvas / 3f,
                    toLeft - bitmapCircle4F.width / 2f,
                    easeOut
                )
                val x3S = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition + totalFrameForTransition / 3,
                    indexFrameEndTransition,
                    -4 * widthCanvas / 3f,
                    toLeft - bitmapCircle3F.width / 2f,
                    easeOut
                )
                val x2S = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition + totalFrameForTransition / 3,
                    indexFrameEndTransition,
                    -4 * widthCanvas / 3f,
                    toLeft - bitmapCircle2F.width / 2f,
                    easeOut
                )
                val x1S = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition + totalFrameForTransition / 5,
                    indexFrameEndTransition,
                    -4 * widthCanvas / 3f,
                    toLeft - bitmapCircle1F.width / 2f,
                    easeOut
                )
                val centerHeight = heightCanvas / 2f

                // Circle 5 of both sets is pinned to the top edge at y 0. The others are centred
                // vertically using the F bitmaps' heights.
                matrix.setTranslate(x5S, 0f)
                // The circles are drawn opaque; other types leave a lower alpha on the shared
                // paint.
                paint.alpha = 255

                // The S set is drawn first and the F set after, so F circles cover S circles where
                // they overlap. Within each set, circle 1 is drawn last and ends up on top.
                canvasTransition!!.drawBitmap(
                    bitmapCircle5S,
                    matrix,
                    paint
                )
                // The S bitmap's vertical position uses bitmapCircle4F's height, so both circle-4
                // bitmaps sit on the same row. On a 1920-high canvas with a 400-high bitmap, the
                // top is at 960 - 200 = 760.
                matrix.setTranslate(x4S, centerHeight - bitmapCircle4F.height / 2f)
                canvasTransition!!.drawBitmap(
                    bitmapCircle4S,
                    matrix,
                    paint
                )
                // Each setTranslate replaces the previous circle's offset, so no reset is needed
                // between these draws.
                matrix.setTranslate(x3S, centerHeight - bitmapCircle3F.height / 2f)
                canvasTransition!!.drawBitmap(
                    bitmapCircle3S,
                    matrix,
                    paint
                )
                matrix.setTranslate(x2S, centerHeight - bitmapCircle2F.height / 2f)
                canvasTransition!!.drawBitmap(
                    bitmapCircle2S,
                    matrix,
                    paint
                )
                matrix.setTranslate(x1S, centerHeight - bitmapCircle1F.height / 2f)
                canvasTransition!!.drawBitmap(
                    bitmapCircle1S,
                    matrix,
                    paint
                )

                // The F set starts here with circle 5, reusing the same opaque paint.
                matrix.setTranslate(x5F, 0f)
                canvasTransition!!.drawBitmap(
                    bitmapCircle5F,
                    matrix,
                    paint
                )
                matrix.setTranslate(x4F, centerHeight - bitmapCircle4F.height / 2f)
                canvasTransition!!.drawBitmap(
                    bitmapCircle4F,
                    matrix,
                    paint
                )
                matrix.setTranslate(x3F, centerHeight - bitmapCircle3F.height / 2f)
                canvasTransition!!.drawBitmap(
                    bitmapCircle3F,
                    matrix,
                    paint
                )

                matrix.setTranslate(x2F, centerHeight - bitmapCircle2F.height / 2f)
                canvasTransition!!.drawBitmap(
                    bitmapCircle2F,
                    matrix,
                    paint
                )
                // After this draw the shared matrix still holds circle 1's translation. The other
                // branches set or reset the matrix before drawing with it.
                matrix.setTranslate(x1F, centerHeight - bitmapCircle1F.height / 2f)
                canvasTransition!!.drawBitmap(
                    bitmapCircle1F,
                    matrix,
                    paint
                )

            }
            // A diagonal slide with no blur. The x and y offsets follow the same frame span and
            // easing, moving the image toward the top-left.
            TypeTransitionCamera.CAMERA_TOP_LEFT -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a TopLeft entry. Another class throws ClassCastException, and a null
                // buffer throws at its !! read.
                val data =
                    hashMapObjectData.get(idItemPhoto) as TopLeft
                data.clearCanvas()
                val bitmapFirstNew = data.bitmapFirstNew!!
                val bitmapSecondNew = data.bitmapSecondNew!!
                val bitmapTmp = data.bitmapTmp!!
                val canvasTmp = data.canvasTmp!!
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val totalFrameAnimFirstHalf = totalFrameForTransition / 2
                val indexFrameEndFirstHalf = indexFrameStartTransition + totalFrameAnimFirstHalf
                // x and y share their spans and easing, so whenever x has covered some fraction of
                // the width, y has covered the same fraction of the height. The path is a straight
                // diagonal from (0, 0) to (-width, -height).
                if (indexFrame in (indexFrameStartTransition..indexFrameEndFirstHalf)) {
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        0f,
                        canvasTransition!!.width.toFloat(),
                        easeIn
                    )
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        0f,
                        canvasTransition!!.height.toFloat(),
                        easeIn
                    )
                    // The shared matrix is used directly here instead of a local one, which is why
                    // it is reset before the final draw.
                    matrix.setTranslate(-x, -y)
                    canvasTmp.drawBitmap(
                        bitmapFirstNew,
                        matrix,
                        null
                    )
                } else {
                    // The second image repeats the same diagonal move, eased out, from the
                    // midpoint frame.
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        0f,
                        canvasTransition!!.width.toFloat(),
                        easeOut
                    )
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        0f,
                        canvasTransition!!.height.toFloat(),
                        easeOut
                    )
                    matrix.setTranslate(-x, -y)
                    canvasTmp.drawBitmap(
                        bitmapSecondNew,
                        matrix,
                        null
                    )
                }
                // Computed after the canvasTmp draws. Those draws pass no paint, so only the final
                // draw fades, between 255 and 200.
                val pathShadow = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(200f, 0.8f)
                    close()
                }
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathShadow
                ).x.toInt()
                paint.alpha = alpha
                val pathBlur = Path().apply {
                    moveTo(0f, 0f)
                    lineTo(1.5f, 0f)
                    close()
                }
                // Without this reset, the diagonal translation left in the shared matrix would
                // also move bitmapTmp on canvasTransition.
                matrix.reset()

                canvasTransition!!.drawBitmap(
                    bitmapTmp, matrix, paint
                )
            }
            // x goes from 0 to the width and y from the height to 0, both negated. The image
            // starts one height above the canvas and ends one width to its left, so it moves down
            // and to the left.
            TypeTransitionCamera.CAMERA_BOTTOM_LEFT -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a BottomLeft entry. Another class throws ClassCastException.
                val data =
                    hashMapObjectData.get(idItemPhoto) as BottomLeft
                data.clearCanvas()
                val bitmapFirstNew = data.bitmapFirstNew!!
                val bitmapSecondNew = data.bitmapSecondNew!!
                val bitmapTmp = data.bitmapTmp!!
                val canvasTmp = data.canvasTmp!!
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val totalFrameAnimFirstHalf = totalFrameForTransition / 2
                val indexFrameEndFirstHalf = indexFrameStartTransition + totalFrameAnimFirstHalf
                if (indexFrame in (indexFrameStartTransition..indexFrameEndFirstHalf)) {
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        0f,
                        canvasTransition!!.width.toFloat(),
                        easeIn
                    )
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        canvasTransition!!.height.toFloat(),
                        0f,
                        easeIn
                    )
                    // On a 1080 by 1920 canvas, the offset starts at (0, -1920) and ends the half
                    // at (-1080, 0).
                    matrix.setTranslate(-x, -y)
                    canvasTmp.drawBitmap(
                        bitmapFirstNew,
                        matrix,
                        null
                    )
                } else {
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        0f,
                        canvasTransition!!.width.toFloat(),
                        easeOut
                    )
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        canvasTransition!!.height.toFloat(),
                        0f,
                        easeOut
                    )
                    // bitmapSecondNew follows the same diagonal over the second half, eased out.
                    matrix.setTranslate(-x, -y)
                    canvasTmp.drawBitmap(
                        bitmapSecondNew,
                        matrix,
                        null
                    )
                }
                val pathShadow = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(200f, 0.8f)
                    close()
                }
                // The same 255-to-200 fade as the other corner moves, applied only to the final
                // draw.
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathShadow
                ).x.toInt()
                paint.alpha = alpha
                // Clears the diagonal offset left in the shared matrix before bitmapTmp is drawn
                // at the origin.
                matrix.reset()
                canvasTransition!!.drawBitmap(
                    bitmapTmp,
                    matrix,
                    paint
                )
            }
            // x runs from the width to 0 and y from 0 to the height. The image moves from (-width,
            // 0) to (0, -height), that is, right and up.
            TypeTransitionCamera.CAMERA_TOP_RIGHT -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a TopRight entry. Another class throws ClassCastException.
                val data =
                    hashMapObjectData.get(idItemPhoto) as TopRight
                data.clearCanvas()
                val bitmapFirstNew = data.bitmapFirstNew!!
                val bitmapSecondNew = data.bitmapSecondNew!!
                val bitmapTmp = data.bitmapTmp!!
                val canvasTmp = data.canvasTmp!!
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val totalFrameAnimFirstHalf = totalFrameForTransition / 2
                val indexFrameEndFirstHalf = indexFrameStartTransition + totalFrameAnimFirstHalf
                if (indexFrame in (indexFrameStartTransition..indexFrameEndFirstHalf)) {
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        canvasTransition!!.width.toFloat(),
                        0f,
                        easeIn
                    )
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        0f,
                        canvasTransition!!.height.toFloat(),
                        easeIn
                    )
                    // On 1080 by 1920 pixels, this begins at (-1080, 0) and finishes the half at
                    // (0, -1920).
                    matrix.setTranslate(-x, -y)
                    canvasTmp.drawBitmap(
                        bitmapFirstNew,
                        matrix,
                        null
                    )
                } else {
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        canvasTransition!!.width.toFloat(),
                        0f,
                        easeOut
                    )
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        0f,
                        canvasTransition!!.height.toFloat(),
                        easeOut
                    )
                    // The second image takes the same right-and-up path, eased out.
                    matrix.setTranslate(-x, -y)
                    canvasTmp.drawBitmap(
                        bitmapSecondNew,
                        matrix,
                        null
                    )
                }
                val pathShadow = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(200f, 0.8f)
                    close()
                }
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathShadow
                ).x.toInt()
                paint.alpha = alpha
                // Removes the corner offset so bitmapTmp lands at the origin.
                matrix.reset()
                canvasTransition!!.drawBitmap(
                    bitmapTmp,
                    matrix,
                    paint
                )
            }
            // Both offsets run from the full size down to 0. The image starts at (-width,
            // -height), one canvas up and to the left, and lands at the origin, so it moves down
            // and to the right.
            TypeTransitionCamera.CAMERA_BOTTOM_RIGHT -> {
                canvasTransition!!.drawColor(Color.BLACK)
                if (bitmapFirst == null || bitmapSecond == null) {
                    return
                }
                if (!hashMapObjectData.containsKey(idItemPhoto)) {
                    return
                }
                // Expects a BottomRight entry. Another class throws ClassCastException.
                val data =
                    hashMapObjectData.get(idItemPhoto) as BottomRight
                data.clearCanvas()
                val bitmapFirstNew = data.bitmapFirstNew!!
                val bitmapSecondNew = data.bitmapSecondNew!!
                val bitmapTmp = data.bitmapTmp!!
                val canvasTmp = data.canvasTmp!!
                val easeIn = EasingInterpolator(Ease.QUAD_IN)
                val easeOut = EasingInterpolator(Ease.QUAD_OUT)
                val totalFrameAnimFirstHalf = totalFrameForTransition / 2
                val indexFrameEndFirstHalf = indexFrameStartTransition + totalFrameAnimFirstHalf
                if (indexFrame in (indexFrameStartTransition..indexFrameEndFirstHalf)) {
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        canvasTransition!!.width.toFloat(),
                        0f,
                        easeIn
                    )
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameStartTransition,
                        indexFrameEndFirstHalf,
                        canvasTransition!!.height.toFloat(),
                        0f,
                        easeIn
                    )
                    // On a 1080 by 1920 canvas, values x = 540 and y = 960 put the bitmap's
                    // top-left corner at (-540, -960).
                    matrix.setTranslate(-x, -y)
                    canvasTmp.drawBitmap(
                        bitmapFirstNew,
                        matrix,
                        null
                    )
                } else {
                    val x = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        canvasTransition!!.width.toFloat(),
                        0f,
                        easeOut
                    )
                    val y = BaseCalculatorAnimation.getValueByRangeFrame(
                        indexFrame,
                        indexFrameEndFirstHalf,
                        indexFrameEndTransition,
                        canvasTransition!!.height.toFloat(),
                        0f,
                        easeOut
                    )
                    // bitmapSecondNew repeats the down-and-right move over the second half, eased
                    // out.
                    matrix.setTranslate(-x, -y)
                    canvasTmp.drawBitmap(
                        bitmapSecondNew,
                        matrix,
                        null
                    )
                }
                val pathShadow = Path().apply {
                    moveTo(255f, 1f)
                    lineTo(200f, 0.8f)
                    close()
                }
                val alpha = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    indexFrameStartTransition,
                    indexFrameEndTransition,
                    pathShadow
                ).x.toInt()
                paint.alpha = alpha
                // Clears the corner offset before the final faded draw of bitmapTmp.
                matrix.reset()
                canvasTransition!!.drawBitmap(
                    bitmapTmp,
                    matrix,
                    paint
                )
            }
        }
    }


}
