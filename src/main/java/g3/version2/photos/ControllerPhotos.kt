/*
 * init() builds listItemPhoto with frame ranges from listItemPhotoData on a worker thread and
 * swaps it in on the UI thread. draw() then picks the photo for a frame and records it as
 * itemPhotoCurrent, which the crop calls act on. Crop changes only flip flags on ItemPhotoData and
 * ask the activity to redraw. The activity's widthCanvas and heightCanvas must be set before init,
 * because decode sizes against them.
 */
package g3.version2.photos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import java.io.FileInputStream
import java.io.IOException
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.customView.CustomViewMain

/**
 * The slideshow: each photo lasts its ItemPhotoData.duration (ms) at 30 frames a second, one after
 * the other. init() decodes the photos off the UI thread, then sets CustomViewMain's totals and
 * runs OnInitDataFinished on the UI thread. Photos that can't be decoded are left out.
 */
class ControllerPhotos(val mainEditorActivity: MainEditorActivity, private val listItemPhotoData: List<ItemPhotoData>) {

    /**
     * Filled only by init on the UI thread and empty until then, so draw does nothing before it.
     */
    val listItemPhoto = ArrayList<ItemPhoto>()
    var itemPhotoCurrent: ItemPhoto? = null

    fun init() {
        Thread {
            val list = ArrayList<ItemPhoto>()
            // The running total is in ms and each frame bound is computed from it, so rounding
            // does not build up: photos of 1000 ms and 1050 ms get frames 0–30 and 30–61.
            var totalDuration = 0
            for (data in listItemPhotoData) {
                val bitmap = decode(data.pathBitmap) ?: continue
                // The sizes of the decoded, possibly reduced, bitmap are written back into the
                // shared data.
                data.widthBitmap = bitmap.width
                data.heightBitmap = bitmap.height
                val item = ItemPhoto(data, bitmap)
                item.startFrame = totalDuration * FPS / 1000
                totalDuration += data.duration
                item.endFrame = totalDuration * FPS / 1000
                list.add(item)
            }
            // The list, the totals and the callback are touched only here, so readers on the UI
            // thread see a complete result.
            mainEditorActivity.runOnUiThread {
                listItemPhoto.clear()
                listItemPhoto.addAll(list)
                itemPhotoCurrent = list.firstOrNull()
                CustomViewMain.totalDuration = totalDuration
                // This uses the same formula as endFrame, so the last photo ends exactly at
                // totalFrame.
                CustomViewMain.totalFrame = totalDuration * FPS / 1000
                OnInitDataFinished(this).invoke()
            }
        }.start()
    }

    /** Decodes at the smallest power-of-two reduction that still covers the editor canvas. */
    private fun decode(path: String): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        decodeStream(path, options)
        // The bounds-only pass allocates no bitmap; a missing or undecodable file leaves the sizes
        // at 0 or -1, and the photo is skipped.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        var sample = 1
        // For example, a 4000×3000 photo on a 1080×1080 canvas: 2000×1500 still covers it but
        // 1000×750 does not, so sample is 2.
        while (options.outWidth / (sample * 2) >= mainEditorActivity.widthCanvas &&
            options.outHeight / (sample * 2) >= mainEditorActivity.heightCanvas) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return decodeStream(path, options)
    }

    /**
     * Only IOException is caught, and the stream is closed either way.
     */
    private fun decodeStream(path: String, options: BitmapFactory.Options): Bitmap? = try {
        FileInputStream(path).use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: IOException) {
        null
    }

    /**
     * A new list holding only the photos that decoded, in slideshow order.
     */
    fun getListItemPhotoData(): ArrayList<ItemPhotoData> = ArrayList(listItemPhoto.map { it.itemPhotoData })

    /** Centre crop fills the frame with the photo; centre inside shows all of it. */
    fun onCenterCrop() {
        itemPhotoCurrent?.itemPhotoData?.let { setCenterCrop(it, true) }
        refreshDraw()
    }

    fun onCenterInside() {
        itemPhotoCurrent?.itemPhotoData?.let { setCenterCrop(it, false) }
        refreshDraw()
    }

    fun applyCenterCropForAll() {
        listItemPhoto.forEach { setCenterCrop(it.itemPhotoData, true) }
        refreshDraw()
    }

    fun applyCenterInsideForAll() {
        listItemPhoto.forEach { setCenterCrop(it.itemPhotoData, false) }
        refreshDraw()
    }

    private fun setCenterCrop(data: ItemPhotoData, isCenterCrop: Boolean) {
        data.isCenterCrop = isCenterCrop
        data.isCenterInside = !isCenterCrop
    }

    fun refreshDraw() {
        mainEditorActivity.refreshDraw()
    }

    fun draw(canvas: Canvas, indexFrame: Int, paint: Paint, isSave: Boolean) {
        // A frame past every range, such as totalFrame, shows the last photo; an empty list draws
        // nothing.
        val item = listItemPhoto.firstOrNull { indexFrame >= it.startFrame && indexFrame < it.endFrame }
            ?: listItemPhoto.lastOrNull() ?: return
        // Drawing for a save leaves unchanged the photo the crop buttons act on.
        if (!isSave) itemPhotoCurrent = item
        item.draw(canvas, paint)
    }

    companion object {
        const val FPS = 30
    }
}
