/*
 * Draws each photo of the slideshow as a cell covering its frame range, centre-cropped, clipped to
 * the cell and outlined in white. The view registers itself in a static weak reference, so the
 * companion callbacks redraw only the most recently created instance. It reads indexFrame and
 * totalDuration from CustomViewMain and the photos from managerPhotos, and it draws nothing until
 * managerPhotos and its controller are set.
 */
package g3.version2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import g3.version2.photos.ControllerPhotos
import g3.version2.photos.ManagerPhotos
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.customView.CustomViewMain
import java.lang.ref.WeakReference

/**
 * The photo strip under the preview: defineWidthItemPhoto pixels per second, scrolled so that the
 * current frame sits at the middle of the view.
 */
class CustomTimelineVideo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    var managerPhotos: ManagerPhotos? = null
    /**
     * onSizeChanged keeps this equal to the view's width; it is zero until the first layout.
     */
    var widthView = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val matrixThumb = Matrix()
    private val rect = RectF()

    init {
        // Each new instance replaces the earlier one as the target of the companion callbacks, and
        // the weak reference lets a discarded view be collected.
        instance = WeakReference(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        widthView = w
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val list = managerPhotos?.controllerPhotos?.listItemPhoto ?: return
        // At the default 150 px per second and 30 frames per second, one frame is 5 px wide.
        val pxPerFrame = defineWidthItemPhoto.toFloat() / ControllerPhotos.FPS
        // This is the x of frame 0. At indexFrame 60 on a 1000 px view it is 500 − 60·5 = 200,
        // which puts the current frame at the middle.
        val start = width / 2f - CustomViewMain.indexFrame * pxPerFrame
        for (item in list) {
            // With the numbers above, a photo over frames 60 to 120 spans 500 to 800 px.
            rect.set(start + item.startFrame * pxPerFrame, 0f, start + item.endFrame * pxPerFrame, height.toFloat())
            // Cells that lie wholly off screen are skipped.
            if (rect.right < 0 || rect.left > width) continue
            canvas.save()
            canvas.clipRect(rect)
            // Taking the larger scale makes the bitmap cover the whole cell, and the clip trims
            // what overflows.
            val scale = Math.max(rect.width() / item.bitmap.width, rect.height() / item.bitmap.height)
            matrixThumb.setScale(scale, scale)
            matrixThumb.postTranslate(rect.centerX() - item.bitmap.width * scale / 2f, rect.centerY() - item.bitmap.height * scale / 2f)
            canvas.drawBitmap(item.bitmap, matrixThumb, paint)
            canvas.restore()
            // The style is switched to stroke only for the border and set back to fill afterwards.
            paint.style = Paint.Style.STROKE
            paint.color = Color.WHITE
            canvas.drawRect(rect, paint)
            paint.style = Paint.Style.FILL
        }
    }

    companion object {
        private var instance: WeakReference<CustomTimelineVideo>? = null
        var defineWidthItemPhoto = 150

        fun onIndexFrameChange() {
            instance?.get()?.postInvalidate()
        }

        fun onTotalFrameChange() {
            instance?.get()?.postInvalidate()
        }

        /** Rebuilds the seconds ruler of the editor for the new duration. */
        fun onTotalDurationChange() {
            // Returns quietly when no timeline view exists or it has been collected.
            val view = instance?.get() ?: return
            // The ruler work and the redraw run later on the view's UI thread through post.
            view.post {
                (view.context as? MainEditorActivity)?.managerTitleTime?.apply {
                    fillTitle(CustomViewMain.totalDuration)
                    translateToPointStart()
                }
                view.invalidate()
            }
        }
    }
}
