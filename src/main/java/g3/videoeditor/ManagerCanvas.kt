/*
 * Holds the four full-size layers of the editor and the shared paint. initCanvas gives each layer
 * its own ARGB_8888 bitmap and a canvas drawing into it, sized from the activity's widthCanvas and
 * heightCanvas. The two matrices are handed out as they are, for others to transform with.
 */
package g3.videoeditor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import g3.videoeditor.activity.MainEditorActivity

/** The editor's layers, all at the activity's canvas size: draw, stickers and text, effects, final. */
class ManagerCanvas(private val mainEditorActivity: MainEditorActivity) {
    var paint = Paint()
    var bitmapDraw: Bitmap? = null
    var canvasDraw: Canvas? = null
    var bitmapStickerAndText: Bitmap? = null
    var canvasStickerAndText: Canvas? = null
    var bitmapEffect: Bitmap? = null
    var canvasEffect: Canvas? = null
    var bitmapFinal: Bitmap? = null
    var canvasFinal: Canvas? = null
    val matrixStickerAndText = Matrix()
    val matrixBitmapDraw = Matrix()

    fun initCanvas() {
        val width = mainEditorActivity.widthCanvas
        val height = mainEditorActivity.heightCanvas
        // While the activity has no positive size yet, this returns and keeps any earlier layers
        // or nulls.
        if (width <= 0 || height <= 0) return
        // Each layer uses 4 bytes per pixel; at 720×720 that is 2,073,600 bytes, about 8 MB for
        // all four.
        bitmapDraw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvasDraw = Canvas(bitmapDraw!!)
        bitmapStickerAndText = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvasStickerAndText = Canvas(bitmapStickerAndText!!)
        bitmapEffect = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvasEffect = Canvas(bitmapEffect!!)
        bitmapFinal = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvasFinal = Canvas(bitmapFinal!!)
    }

    fun initPaint() {
        // reset drops every earlier setting before the two flags are turned back on.
        paint.reset()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
    }
}
