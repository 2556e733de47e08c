/*
 * A SurfaceView whose own worker thread renders the editor preview. surfaceCreated starts the loop
 * and surfaceDestroyed stops it. In between, other threads steer the loop only through isPlaying,
 * requestDraw and customViewMain, which it rereads every tick.
 */
package g3.videoeditor.customView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import g3.version2.photos.ControllerPhotos

/**
 * Shows the editor preview. While the surface exists a thread runs about 30 times a second: when
 * playing it advances customViewMain by one frame, and it draws bitmapFinal fitted to the surface
 * whenever a frame was made or a redraw was asked for.
 */
class CameraGSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    var customViewMain: CustomViewMain? = null
    /**
     * Volatile because UI code writes these flags while the render thread reads them, so the loop
     * never acts on a stale value.
     */
    @Volatile
    var isPlaying = false
    @Volatile
    private var isRequestDraw = false
    @Volatile
    private var isRunning = false
    private var thread: Thread? = null
    private var onGameThreadSurfaceChanged: (() -> Unit)? = null
    private val matrixFit = Matrix()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    init {
        holder.addCallback(this)
    }

    fun setOnGameThreadSurfaceChanged(listener: () -> Unit) {
        onGameThreadSurfaceChanged = listener
    }

    fun requestDraw() {
        isRequestDraw = true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        isRunning = true
        thread = Thread { loop() }.also { it.start() }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        onGameThreadSurfaceChanged?.invoke()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        isRunning = false
        // Clearing isRunning ends the loop at its next check; join waits at most 500 ms, so this
        // callback returns even while a frame is still being made.
        thread?.join(500)
        thread = null
    }

    private fun loop() {
        while (isRunning) {
            val timeStart = SystemClock.uptimeMillis()
            val view = customViewMain
            if (view != null && (isPlaying || isRequestDraw)) {
                // Cleared before the frame, so a requestDraw that arrives meanwhile sets it again
                // and gets its own draw next tick.
                isRequestDraw = false
                synchronized(view) {
                    val bitmap = if (isPlaying) view.update() else view.managerCanvas?.bitmapFinal
                    bitmap?.let { drawBitmap(it) }
                }
            }
            // Sleeps what is left of the frame budget: with FPS 30 the budget is 1000 / 30 = 33
            // ms, so a 20 ms tick sleeps 13 ms and an over-budget tick does not sleep.
            val sleep = 1000L / ControllerPhotos.FPS - (SystemClock.uptimeMillis() - timeStart)
            if (sleep > 0) SystemClock.sleep(sleep)
        }
    }

    private fun drawBitmap(bitmap: Bitmap) {
        val canvas = holder.lockCanvas() ?: return
        try {
            canvas.drawColor(Color.BLACK)
            // Fits the whole bitmap: 1080x1920 on a 720x1000 surface gives scale min(0.667, 0.521)
            // = 0.521, so 562.5x1000 drawn 78.75 px from the left.
            val scale = Math.min(canvas.width.toFloat() / bitmap.width, canvas.height.toFloat() / bitmap.height)
            matrixFit.setScale(scale, scale)
            matrixFit.postTranslate((canvas.width - bitmap.width * scale) / 2f, (canvas.height - bitmap.height * scale) / 2f)
            canvas.drawBitmap(bitmap, matrixFit, paint)
        } finally {
            holder.unlockCanvasAndPost(canvas)
        }
    }
}
