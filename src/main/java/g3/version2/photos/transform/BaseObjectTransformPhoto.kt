/*
 * Shared base for photo transform animations. It builds 3×3 mirrored tilings of an item's drawn
 * bitmap, works out where to place such a bitmap so it is centred on a canvas, and clears the
 * animation canvas between frames. Subclasses supply init and may set path, whose reset instance
 * getPath1 hands back.
 */
package g3.version2.photos.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff

import g3.version2.photos.ItemPhoto
import g3.videoeditor.Video
import g3.videoeditor.sticker.ItemSticker

abstract class BaseObjectTransformPhoto {
    /**
     * Target canvas for animation frames. clearCanvas takes its own argument, so it does not read
     * this field.
     */
    var canvasAnim: Canvas? = null
    protected var path: Path? = null
    /**
     * Last placement from moveNone, kept so subclasses can read the current position.
     */
    protected var pointCurrent: PointF? = null

    open fun init(itemSticker: ItemSticker) {

    }
    abstract fun init(itemPhoto: ItemPhoto)

    /**
     * Returns null when the item has nothing drawn yet. The output is sized from the video, not
     * the item bitmap, so the tiles fill it exactly only when both share a size.
     */
    fun makeBitmap9(itemPhoto: ItemPhoto): Bitmap? {
        val bitmapDraw = itemPhoto.bitmapDraw ?: return null
        val bitmapNew = Bitmap.createBitmap(Video.widthHeightVideo.width * 3, Video.widthHeightVideo.height * 3, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapNew)
        val paint = Paint()
        paint.isAntiAlias = true;

        val matrixY = Matrix()
        // preScale(-1, 1) mirrors left-right. In matrixX, (1, -1) flips upside down, and in
        // matrixXY both flips turn the image by 180°.
        matrixY.preScale(-1f, 1f)
        val bitmapY = Bitmap.createBitmap(bitmapDraw, 0, 0, bitmapDraw.width, bitmapDraw.height, matrixY, false)

        val matrixX = Matrix()
        matrixX.preScale(1f, -1f)
        val bitmapX = Bitmap.createBitmap(bitmapDraw, 0, 0, bitmapDraw.width, bitmapDraw.height, matrixX, false)

        val matrixXY = Matrix()
        matrixXY.preScale(-1f, -1f)
        val bitmapXY = Bitmap.createBitmap(bitmapDraw, 0, 0, bitmapDraw.width, bitmapDraw.height, matrixXY, false)

        // Tiles sit at column x of 2, w or 2w−2 and row y of 2, h or 2h−2. For a 100×50 source
        // that means x of 2, 100 and 198. The 2 px insets make edge tiles overlap the centre
        // column or row.
        canvas.drawBitmap(bitmapXY, 2f, 2f, null)                                                   // 0
        canvas.drawBitmap(bitmapXY, bitmapDraw.width * 2f - 2f, 2f, null)                           // 1
        canvas.drawBitmap(bitmapX, bitmapDraw.width.toFloat(), 2f, null)                         // 2

        canvas.drawBitmap(bitmapXY, 2f, bitmapDraw.height * 2f - 2f, null)                          // 3
        canvas.drawBitmap(bitmapXY, bitmapDraw.width * 2f - 2f, bitmapDraw.height * 2f - 2f, null)  // 4
        canvas.drawBitmap(bitmapX, bitmapDraw.width.toFloat(), bitmapDraw.height * 2f - 2f, null)   // 5

        canvas.drawBitmap(bitmapY, 2f, bitmapDraw.height.toFloat(), null)                        //6
        canvas.drawBitmap(bitmapY, bitmapDraw.width * 2f - 2f, bitmapDraw.height.toFloat(), null)//7
        // The centre is drawn last so it covers the 2 px overlaps from its neighbours.
        canvas.drawBitmap(bitmapDraw, bitmapDraw.width.toFloat(), bitmapDraw.height.toFloat(), null)                 // 8

        return bitmapNew;
    }

    /**
     * This uses the same grid and offsets as makeBitmap9, but only left-right mirrors or the
     * source fill the outer rows. The middle row holds 180° turns, with the upside-down copy at
     * the centre.
     */
    fun makeBitmap9Type2(itemPhoto: ItemPhoto): Bitmap? {
        val bitmapDraw = itemPhoto.bitmapDraw ?: return null
        val bitmapNew = Bitmap.createBitmap(Video.widthHeightVideo.width * 3, Video.widthHeightVideo.height * 3, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapNew)
        val paint = Paint()
        paint.isAntiAlias = true;

        val matrixY = Matrix()
        matrixY.preScale(-1f, 1f)
        val bitmapY = Bitmap.createBitmap(bitmapDraw, 0, 0, bitmapDraw.width, bitmapDraw.height, matrixY, false)

        val matrixX = Matrix()
        matrixX.preScale(1f, -1f)
        val bitmapX = Bitmap.createBitmap(bitmapDraw, 0, 0, bitmapDraw.width, bitmapDraw.height, matrixX, false)


        val matrixXY = Matrix()
        matrixXY.preScale(-1f, -1f)
        val bitmapXY = Bitmap.createBitmap(bitmapDraw, 0, 0, bitmapDraw.width, bitmapDraw.height, matrixXY, false)

        canvas.drawBitmap(bitmapY, 2f, 2f, null)                                                   // 0
        canvas.drawBitmap(bitmapY, bitmapDraw.width * 2f - 2f, 2f, null)                           // 1
        canvas.drawBitmap(bitmapDraw, bitmapDraw.width.toFloat(), 2f, null)                         // 2

        canvas.drawBitmap(bitmapY, 2f, bitmapDraw.height * 2f - 2f, null)                          // 3
        canvas.drawBitmap(bitmapY, bitmapDraw.width * 2f - 2f, bitmapDraw.height * 2f - 2f, null)  // 4
        canvas.drawBitmap(bitmapDraw, bitmapDraw.width.toFloat(), bitmapDraw.height * 2f - 2f, null)   // 5

        canvas.drawBitmap(bitmapXY, 2f, bitmapDraw.height.toFloat(), null)                        //6
        canvas.drawBitmap(bitmapXY, bitmapDraw.width * 2f - 2f, bitmapDraw.height.toFloat(), null)//7
        canvas.drawBitmap(bitmapX, bitmapDraw.width.toFloat(), bitmapDraw.height.toFloat(), null)                 // 8

        return bitmapNew;
    }

    /**
     * This gives the top-left point that centres bitmapNew on the canvas. A 3240×5760 bitmap on a
     * 1080×1920 canvas gives (−1080, −1920), putting a 3× tiling's centre tile exactly over the
     * canvas.
     */
    open fun moveNone(bitmapNew: Bitmap, canvas: Canvas): PointF {
        val x = ((canvas.width / 2f) - (bitmapNew.width / 2f))
        val y = ((canvas.height / 2f) - (bitmapNew.height / 2f))
        return PointF(x, y).also {
            pointCurrent = it
        }
    }

    /**
     * Returns the same shared instance emptied of the previous frame's contours, or null if no
     * subclass set path.
     */
    fun getPath1(): Path? {
        if (path != null)
            path!!.reset()
        return path
    }

    /**
     * CLEAR mode wipes every pixel to transparent whatever is already there, and a null canvas is
     * ignored.
     */
    fun clearCanvas(canvasAnim: Canvas?) {
        if (canvasAnim != null) {
            canvasAnim.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

}
