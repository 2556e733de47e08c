/*
 * Renders a photo's animation frames into an offscreen bitmap. init prepares a blank ARGB bitmap
 * the size of the photo, a canvas over it and a square center crop of the photo, and it must run
 * before either draw method because those fields are lateinit. Each onDrawBitmapAngle1 or
 * onDrawBitmapAngle2 call clears the offscreen bitmap and draws the crop with a frame-driven scale
 * and a four-corner perspective warp. It then fills the caller's matrix from the given position,
 * scale and rotation, and hands the reused offscreen bitmap and the alpha to onDrawSuccess.
 */
package g3.version2.photos.transform.object3d

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.version2.photos.transform.BaseObjectTransformPhoto
import g3.version2.photos.transform.TransformCombo
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator

open class ObjectDataTransformAngle1 : BaseObjectTransformPhoto() {
    /**
     * Set to anti-alias in init, so the scaled and warped crop is drawn with smoothed edges.
     */
    private var mPaint = Paint()

    override fun init(itemPhoto: ItemPhoto) {
        mPaint.isAntiAlias = true

        initMatrix()
        createBitmap(itemPhoto)
    }

    protected open fun initMatrix() {
        mMatrixOrigin = Matrix()
        mMatrixOrigin.reset()
    }

    protected open fun createBitmap(itemPhoto: ItemPhoto) {
        // With no bitmapDraw the method returns before mBmAnim, mBmScaleOrigin and mCanvasDraw are
        // set, and later draw calls throw when they touch them.
        val photoBitmap = itemPhoto.bitmapDraw ?: return

        mBmAnim = Bitmap.createBitmap(photoBitmap!!.width, photoBitmap!!.height, Bitmap.Config.ARGB_8888)

        val photoBitmapScale: Bitmap
        // Crops the largest centered square: for a 1200x800 photo the 800x800 square starts at x =
        // 600 - 400 = 200; for portrait photos the offset is applied to y instead.
        if (photoBitmap!!.width >= photoBitmap!!.height) {
            photoBitmapScale = Bitmap.createBitmap(
                photoBitmap!!,
                photoBitmap!!.width / 2 - photoBitmap!!.height / 2,
                0,
                photoBitmap!!.height,
                photoBitmap!!.height
            )
        } else {
            photoBitmapScale = Bitmap.createBitmap(
                photoBitmap!!,
                0,
                photoBitmap!!.height / 2 - photoBitmap!!.width / 2,
                photoBitmap!!.width,
                photoBitmap!!.width
            )
        }

        // Immutable copy of the square crop; it is the source drawn on every frame and is not
        // modified.
        mBmScaleOrigin = photoBitmapScale.copy(photoBitmapScale!!.config, false)

        // The drawing canvas targets mBmAnim, so everything drawn through it ends up in the bitmap
        // passed to onDrawSuccess.
        mCanvasDraw = Canvas(mBmAnim)
    }

    lateinit var mBmAnim: Bitmap
    lateinit var mBmScaleOrigin: Bitmap

    lateinit var mCanvasDraw: Canvas
    lateinit var mMatrixOrigin: Matrix

    /**
     * reset already makes the matrix identity, so the zero translate leaves it unchanged; the same
     * instance is returned and reused on every frame.
     */
    fun resetMatrixOrigin(): Matrix {
        mMatrixOrigin.reset()
        mMatrixOrigin.setTranslate(0f, 0f)

        return mMatrixOrigin
    }

    /**
     * CLEAR mode wipes every pixel to transparent, so nothing from the previous frame remains in
     * mBmAnim.
     */
    fun clearCanvas(): Canvas {
        mCanvasDraw.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        return mCanvasDraw
    }

    /**
     *      0            W
     *      1------------2
     *      |            |
     *      |            |
     *      |            |
     *      0------------3  H
     *
     *
     */
    fun onDrawBitmapAngle1(
        totalFrame: Int,
        frameStart: Int,
        indexFrame: Int,
        bitmap: Bitmap,
        valPointCurrent: PointF,
        matrix: Matrix,
        alphaCurrent: Int,
        scaleXCurrent: Float,
        scaleYCurrent: Float,
        rotateCurrent: Float,
        onDrawSuccess: (bmpDraw: Bitmap, alpha: Int) -> Unit

    ) {
        // Both resets must come first, so that frames without a warp draw with an identity matrix
        // onto an empty bitmap.
        resetMatrixOrigin()
        clearCanvas()

        mCanvasDraw.save()
        val pointCurrent =
            TransformCombo.moveNone(mBmAnim, mCanvasDraw)
        setPointCurrent(pointCurrent)

        // The animation splits at its midpoint, truncated to a whole frame: frameStart 10 and
        // totalFrame 30 give frameHalf 25 and frameEnd 40. frameHalf belongs to both halves, so
        // that frame gets both the scale and the warp.
        val frameRatio50 = totalFrame / 100f * 50
        val frameHalf = frameStart + frameRatio50.toInt()
        val frameEnd = frameStart + totalFrame

        val scaleHalf = 2f
        val scaleStart = 1f
        // Outside frameStart..frameEnd nothing is drawn, and onDrawSuccess still receives the
        // cleared, fully transparent mBmAnim.
        if (indexFrame in frameStart..frameEnd) {
            var scale = scaleStart

            if (indexFrame in frameStart..frameHalf) {
                // Interpolates between 2 and 1 across the first half with CUBIC_OUT; after
                // frameHalf no canvas scale is applied.
                scale = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    frameStart,
                    frameHalf,
                    scaleHalf,
                    scaleStart,
                    EasingInterpolator(Ease.CUBIC_OUT)
                )
            }

            // set scale for bitmap
            mCanvasDraw.save()

            if (indexFrame in frameStart..frameHalf) {
                // The pivot is the center of the bitmap parameter, not of mBmAnim, so the zoom is
                // centered on mBmAnim only when both have the same size.
                mCanvasDraw.scale(
                    scale, scale, bitmap.width / 2f, bitmap.height / 2f
                )
            }


            // quay ảnh về đúng tâm
            if (mBmAnim.width >= mBmAnim.height) {
                // Shifts by half the difference of the sides, 200 pixels for a 1200x800 photo, so
                // the square crop sits centered; it runs after the scale, so the shift is scaled
                // too.
                mCanvasDraw.translate(0f + (mBmAnim.width - mBmAnim.height) / 2f, 0f)
            } else {
                mCanvasDraw.translate(0f, 0f + (mBmAnim.height - mBmAnim.width) / 2f)
            }


            if (indexFrame in frameHalf..frameEnd) {
                // The largest corner offset is one eighth of the offscreen width, 150 for a
                // 1200-wide photo.
                val deltaDefault = mBmAnim.width / 8f

                // deltaTop and deltaBottom1Left use the same range, values and easing, so they are
                // always equal; both move between 0 and deltaDefault over the second half.
                val deltaTop = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    frameHalf,
                    frameEnd,
                    0f,
                    deltaDefault,
                    EasingInterpolator(Ease.CUBIC_IN)
                )

                val deltaBottom2Left = deltaTop / 2f
                val deltaBottom2Right = deltaTop / 2f

                val deltaBottom1Left = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    frameHalf,
                    frameEnd,
                    0f,
                    deltaDefault,
                    EasingInterpolator(Ease.CUBIC_IN)
                )
                val deltaBottom1Right = deltaBottom1Left


                // Source corners in the order top-left, top-right, bottom-right, bottom-left of
                // the square crop.
                val orientationSrc = floatArrayOf(
                    0f, 0f,
                    mBmScaleOrigin.width.toFloat(), 0f,
                    mBmScaleOrigin.width.toFloat(), mBmScaleOrigin.height.toFloat(),
                    0f, mBmScaleOrigin.height.toFloat()
                )

                // With d and t the two deltas: top-left moves right by d and up by t, top-right
                // right by d/2 and down by t/2, bottom-right left by 1.8d and up by 2t,
                // bottom-left left by d/2 and up by t/2. At d = t = 0 the quad equals the source
                // and the mapping is identity.
                val orientationDes = floatArrayOf(
                    0f + deltaBottom1Left, 0f - deltaTop,
                    mBmScaleOrigin.width.toFloat() + deltaBottom1Right / 2f,
                    0f + deltaBottom2Right,
                    mBmScaleOrigin.width - 1.8f * deltaBottom1Right,
                    mBmScaleOrigin.height - 2 * deltaTop,
                    0f - deltaBottom1Left / 2f,
                    mBmScaleOrigin.height - deltaBottom2Left
                )

                // Four point pairs give a full perspective mapping from the square onto the warped
                // quad.
                mMatrixOrigin.setPolyToPoly(orientationSrc, 0, orientationDes, 0, 4)
            }

            // Drawn with mMatrixOrigin, which stays identity unless the warp branch ran, under the
            // scale and centering translate saved above; restore drops those before the caller's
            // matrix is built.
            mCanvasDraw.drawBitmap(mBmScaleOrigin, mMatrixOrigin, mPaint)
            mCanvasDraw.restore()
        }

        // The caller's matrix is overwritten: translate to valPointCurrent, then scale and rotate
        // about the center of the bitmap parameter at that position, independent of the frame.
        matrix.setTranslate(
            valPointCurrent.x,
            valPointCurrent.y
        )

        val pivotX = valPointCurrent.x + bitmap.width / 2f
        val pivotY = valPointCurrent.y + bitmap.height / 2f
        matrix.postScale(scaleXCurrent, scaleYCurrent, pivotX, pivotY)
        matrix.postRotate(rotateCurrent, pivotX, pivotY)

        // Matches the save made before setPointCurrent, leaving the canvas state balanced for the
        // next frame.
        mCanvasDraw.restore()

        // mBmAnim is the same instance on every call and is cleared on the next draw, so the
        // receiver must use or copy it before the next draw.
        onDrawSuccess.invoke(mBmAnim, alphaCurrent)
    }

    /**
     * Same pipeline as onDrawBitmapAngle1 on a different schedule: the scale runs over the whole
     * range and the warp over the first half only.
     */
    fun onDrawBitmapAngle2(
        totalFrame: Int,
        frameStart: Int,
        indexFrame: Int,
        bitmap: Bitmap,
        valPointCurrent: PointF,
        matrix: Matrix,
        alphaCurrent: Int,
        scaleXCurrent: Float,
        scaleYCurrent: Float,
        rotateCurrent: Float,
        onDrawSuccess: (bmpDraw: Bitmap, alpha: Int) -> Unit

    ) {
        resetMatrixOrigin()
        clearCanvas()

        mCanvasDraw.save()
        val pointCurrent =
            TransformCombo.moveNone(mBmAnim, mCanvasDraw)
        setPointCurrent(pointCurrent)

        val frameRatio50 = totalFrame / 100f * 50
        val frameHalf = frameStart + frameRatio50.toInt()
        val frameEnd = frameStart + totalFrame

        // Scale is interpolated between 1 and 0 with CUBIC_IN across all of frameStart..frameEnd,
        // since the inner range check matches the outer one.
        val scaleHalf = 1f
        val scaleStart = 0f
        if (indexFrame in frameStart..frameEnd) {
            var scale = scaleHalf

            if (indexFrame in frameStart..frameEnd) {
                scale = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    frameStart,
                    frameEnd,
                    scaleHalf,
                    scaleStart,
                    EasingInterpolator(Ease.CUBIC_IN)
                )
            }

            // set scale for bitmap
            mCanvasDraw.save()

            if (indexFrame in frameStart..frameEnd) {
                mCanvasDraw.scale(
                    scale, scale, bitmap.width / 2f, bitmap.height / 2f
                )
            }


            // quay ảnh về đúng tâm
            if (mBmAnim.width >= mBmAnim.height) {
                mCanvasDraw.translate(0f + (mBmAnim.width - mBmAnim.height) / 2f, 0f)
            } else {
                mCanvasDraw.translate(0f, 0f + (mBmAnim.height - mBmAnim.width) / 2f)
            }


            // From frameHalf + 1 on, mMatrixOrigin stays identity from resetMatrixOrigin, so the
            // crop is drawn unwarped.
            if (indexFrame in frameStart..frameHalf) {
                val deltaDefault = mBmAnim.width / 8f

                // The offset moves between deltaDefault and 0 with CUBIC_OUT over the first half,
                // and every corner delta below equals it.
                val deltaTop = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    frameStart,
                    frameHalf,
                    deltaDefault,
                    0f,
                    EasingInterpolator(Ease.CUBIC_OUT)
                )
                val deltaBottomRight = deltaTop
                val deltaBottomLeft = deltaTop

                val deltaBottom1Left = BaseCalculatorAnimation.getValueByRangeFrame(
                    indexFrame,
                    frameStart,
                    frameHalf,
                    deltaDefault,
                    0f,
                    EasingInterpolator(Ease.CUBIC_OUT)
                )
                val deltaBottom1Right = deltaBottom1Left


                val orientationSrc = floatArrayOf(
                    0f, 0f,
                    mBmScaleOrigin.width.toFloat(), 0f,
                    mBmScaleOrigin.width.toFloat(), mBmScaleOrigin.height.toFloat(),
                    0f, mBmScaleOrigin.height.toFloat()
                )

                // With W and H the crop's size: top-left (3.5d, 2d), top-right (W + d, 1.5d),
                // bottom-right (W - 2.5d, H - d), bottom-left (-1.5d, H - 2d). At d = 0 this is
                // the source square and the warp vanishes.
                val orientationDes = floatArrayOf(
                    0f + 3.5f * deltaBottom1Left, 0f + 2 * deltaTop,
                    mBmScaleOrigin.width.toFloat() + deltaBottom1Right,
                    0f + 1.5f * deltaBottomRight,
                    mBmScaleOrigin.width - 2.5f * deltaBottom1Right,
                    mBmScaleOrigin.height - 1 * deltaTop,
                    0f - 1.5f * deltaBottom1Left,
                    mBmScaleOrigin.height - 2 * deltaBottomLeft
                )

                mMatrixOrigin.setPolyToPoly(orientationSrc, 0, orientationDes, 0, 4)
            }

            mCanvasDraw.drawBitmap(mBmScaleOrigin, mMatrixOrigin, mPaint)
            mCanvasDraw.restore()
        }

        // Fills the caller's matrix exactly as onDrawBitmapAngle1 does.
        matrix.setTranslate(
            valPointCurrent.x,
            valPointCurrent.y
        )

        val pivotX = valPointCurrent.x + bitmap.width / 2f
        val pivotY = valPointCurrent.y + bitmap.height / 2f
        matrix.postScale(scaleXCurrent, scaleYCurrent, pivotX, pivotY)
        matrix.postRotate(rotateCurrent, pivotX, pivotY)

        mCanvasDraw.restore()

        // Hands over the shared mBmAnim, which the next draw call overwrites.
        onDrawSuccess.invoke(mBmAnim, alphaCurrent)
    }
}
