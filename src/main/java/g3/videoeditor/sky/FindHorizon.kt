package g3.videoeditor.sky

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect

/** Alpha scans of a mask bitmap. */
class FindHorizon {

    /** True when no pixel, sampled every [step] pixels, has any alpha. */
    fun isBitmapTransparent(bitmap: Bitmap, step: Int): Boolean {
        val s = Math.max(1, step)
        for (y in 0 until bitmap.height step s) {
            for (x in 0 until bitmap.width step s) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) return false
            }
        }
        return true
    }

    /** Bounding rect of the non-transparent pixels (empty if there are none). */
    fun getRectMaskContent(bitmap: Bitmap): Rect {
        val rect = Rect(bitmap.width, bitmap.height, 0, 0)
        val row = IntArray(bitmap.width)
        for (y in 0 until bitmap.height) {
            bitmap.getPixels(row, 0, bitmap.width, 0, y, bitmap.width, 1)
            for (x in row.indices) {
                if (Color.alpha(row[x]) != 0) rect.union(x, y, x + 1, y + 1)
            }
        }
        return if (rect.right == 0) Rect() else rect
    }
}
