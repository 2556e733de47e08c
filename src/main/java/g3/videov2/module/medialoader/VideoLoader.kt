/*
 * Reads the device's videos from the media store, keeping only paths that still exist as files.
 */
package g3.videov2.module.medialoader

import android.content.Context
import android.provider.MediaStore
import g3.videov2.module.medialoader.bean.VideoItem
import java.io.File

/** The device's videos from the media store, newest first (files that no longer exist are left out). */
object VideoLoader {
    fun loadVideos(context: Context): ArrayList<VideoItem> {
        val list = ArrayList<VideoItem>()
        // The cursor columns are read by index 0, 1 and 2, so this order has to match the reads
        // below.
        val projection = arrayOf(
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION
        )
        try {
            // When query returns null the loop is skipped and the list stays empty; use closes the
            // cursor after the loop.
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows with a null path are skipped.
                    val path = cursor.getString(0) ?: continue
                    if (!File(path).exists()) continue
                    // A missing display name falls back to the file name. The duration is read as
                    // a long in milliseconds.
                    list.add(VideoItem(path, cursor.getString(1) ?: File(path).name, cursor.getLong(2)))
                }
            }
        } catch (e: SecurityException) {
            // Without read access the query can throw SecurityException; it is only logged, and
            // whatever was collected so far (usually nothing) is returned.
            e.printStackTrace()
        }
        return list
    }
}
