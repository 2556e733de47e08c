package g3.version2.photos

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import g3.version2.saveproject.itemData.ItemPhotoData

/** One photo of the slideshow, shown for frames startFrame until endFrame (exclusive). */
class ItemPhoto(val itemPhotoData: ItemPhotoData, val bitmap: Bitmap) {
    val tag = "ItemPhoto"
    var startFrame = 0
    var endFrame = 0
    var maskBody: Bitmap? = null
    var bitmapEdgeBody: Bitmap? = null
    private val matrix = Matrix()

    /** Fits the photo inside the canvas, or fills it when the photo is centre-cropped. */
    fun draw(canvas: Canvas, paint: Paint) {
        val scaleX = canvas.width.toFloat() / bitmap.width
        val scaleY = canvas.height.toFloat() / bitmap.height
        val scale = if (itemPhotoData.isCenterCrop) Math.max(scaleX, scaleY) else Math.min(scaleX, scaleY)
        matrix.setScale(scale, scale)
        matrix.postTranslate((canvas.width - bitmap.width * scale) / 2f, (canvas.height - bitmap.height * scale) / 2f)
        canvas.drawBitmap(bitmap, matrix, paint)
    }

    /** Keeps the outline of the body mask: opaque pixels next to a transparent one. */
    fun makeBitmapEdgeBody(mask: Bitmap) {
        val w = mask.width
        val h = mask.height
        val pixels = IntArray(w * h)
        mask.getPixels(pixels, 0, w, 0, 0, w, h)
        val edge = IntArray(w * h)
        for (y in 0 until h) for (x in 0 until w) {
            if (Color.alpha(pixels[y * w + x]) == 0) continue
            val isEdge = x == 0 || y == 0 || x == w - 1 || y == h - 1 ||
                Color.alpha(pixels[y * w + x - 1]) == 0 || Color.alpha(pixels[y * w + x + 1]) == 0 ||
                Color.alpha(pixels[(y - 1) * w + x]) == 0 || Color.alpha(pixels[(y + 1) * w + x]) == 0
            if (isEdge) edge[y * w + x] = Color.WHITE
        }
        bitmapEdgeBody = Bitmap.createBitmap(edge, w, h, Bitmap.Config.ARGB_8888)
    }
}
