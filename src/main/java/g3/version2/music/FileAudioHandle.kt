/*
 * One shared instance holds audio file paths. onCreate queries them, newest first, on a background
 * thread and swaps them into listPathAudio on the activity's UI thread; onDestroy empties the
 * list. Reads during a scan see the previous contents until the swap.
 */
package g3.version2.music

import android.app.Activity
import android.app.Application
import android.provider.MediaStore

/** The device's audio files, read from MediaStore when the home screen starts. */
class FileAudioHandle private constructor() {

    val listPathAudio = ArrayList<String>()

    fun onCreate(activity: Activity, application: Application) {
        Thread {
            val list = ArrayList<String>()
            application.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media.DATA),
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC"
            )?.use { while (it.moveToNext()) it.getString(0)?.let { path -> list.add(path) } }
            activity.runOnUiThread {
                listPathAudio.clear()
                listPathAudio.addAll(list)
            }
        }.start()
    }

    fun onDestroy(application: Application) {
        listPathAudio.clear()
    }

    companion object {
        private val instance = FileAudioHandle()

        @JvmStatic
        fun getInstance() = instance
    }
}
