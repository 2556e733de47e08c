package g3.videov2.module.toolsvideo.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import com.arthenica.mobileffmpeg.FFprobe
import com.arthenica.mobileffmpeg.MediaInformation
import g3.videov2.module.uihome.utils.UiHomeAppUtils
import java.io.File

object ToolsVideoUtils {
    /** Longest side a tool scales a video down to before re-encoding (GIF width, mute pre-scale). */
    private const val MAX_SIZE_SCALE = 720

    fun getDisplayMetrics(): DisplayMetrics = UiHomeAppUtils().getDisplayMetrics()

    fun isSmallDevice(): Boolean {
        val metrics = getDisplayMetrics()
        return metrics.heightPixels / metrics.density < 640
    }

    fun dpToPx(dp: Float, context: Context): Float = UiHomeAppUtils().dpToPx(dp, context)

    fun resizeViewByPixel(view: View, width: Int, height: Int) = UiHomeAppUtils().resizeViewByPixel(view, width, height)

    fun resizeViewWidthByPixel(view: View, width: Int) {
        val params = view.layoutParams ?: return
        params.width = width
        view.layoutParams = params
    }

    /** Width of one thumbnail when [count] of them fill the screen less [marginDp]. */
    fun getWidthItemTrimPhoto(context: Context, count: Int, marginDp: Float): Int =
        ((getDisplayMetrics().widthPixels - dpToPx(marginDp, context)) / count).toInt()

    /** "HH:MM:SS" for ffmpeg's -ss/-to and the duration labels. */
    fun convertDurationFormat(seconds: Int): String =
        String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

    /** Copies the picked file into the app's cache (the caller deletes the copy when done). */
    fun copyFileFromSdToDir(path: String, context: Context): String {
        val source = File(path)
        val copy = File(context.cacheDir, "tools_" + System.currentTimeMillis() + "_" + source.name)
        source.copyTo(copy, true)
        return copy.path
    }

    private fun info(path: String): MediaInformation? = FFprobe.getMediaInformation(path)

    /** Duration in ms, 0 when unknown. */
    fun getMediaDuration(context: Context, file: File): Long =
        info(file.path)?.duration?.toDoubleOrNull()?.times(1000)?.toLong() ?: 0L

    fun hasAudio(path: String): Boolean = info(path)?.streams?.any { it.type == "audio" } == true

    /** Width and height of the first video stream, or null. */
    fun getVideoSize(path: String): Pair<Int, Int>? {
        val video = info(path)?.streams?.firstOrNull { it.type == "video" } ?: return null
        val w = video.width ?: return null
        val h = video.height ?: return null
        return Pair(w.toInt(), h.toInt())
    }

    /** Real width, then the even size that fits in [MAX_SIZE_SCALE] keeping the ratio. */
    fun calculatorSizeScale(
        context: Context,
        path: String,
        onResult: (realWidth: Int, scaledWidth: Int, scaledHeight: Int) -> Unit,
        onError: () -> Unit
    ) {
        val size = getVideoSize(path)
        if (size == null) {
            onError()
            return
        }
        val (w, h) = size
        val ratio = minOf(1f, MAX_SIZE_SCALE.toFloat() / maxOf(w, h))
        onResult(w, (w * ratio).toInt() / 2 * 2, (h * ratio).toInt() / 2 * 2)
    }

    /** One frame per whole second, delivered one by one (frames that can't be read are skipped). */
    fun setImageBitmaps(context: Context, uri: Uri, duration: Long, widthItem: Int, onBitmap: (Bitmap) -> Unit) {
        frames(context, uri, duration.toFloat()) { onBitmap(it) }
    }

    /** Same frames as one list, always delivered (empty when none can be read). */
    fun setImageBitmaps(context: Context, uri: Uri, duration: Float, widthItem: Int, onList: (ArrayList<Bitmap>) -> Unit) {
        val list = ArrayList<Bitmap>()
        frames(context, uri, duration) { list.add(it) }
        onList(list)
    }

    private fun frames(context: Context, uri: Uri, duration: Float, onBitmap: (Bitmap) -> Unit) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            for (second in 0 until maxOf(1, duration.toInt())) {
                retriever.getFrameAtTime(second * 1_000_000L)?.let(onBitmap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
    }

    /** Tells the media store about a new file, then calls [onDone] (it does not wait for the scan). */
    fun scanFileMedia(context: Context, path: String, onDone: () -> Unit) {
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, null)
        onDone()
    }

    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun removeFile(path: String) {
        val file = File(path)
        if (file.isFile) file.delete()
    }

    fun setBgDialogTransparent(dialog: Dialog) {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
