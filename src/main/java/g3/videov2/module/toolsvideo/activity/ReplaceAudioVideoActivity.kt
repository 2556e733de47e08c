/*
 * Lets the user pick an audio file through the system picker and copies it into the cache. It then
 * muxes that copy with the unchanged video stream. The cached copy is deleted when the screen is
 * destroyed.
 */
package g3.videov2.module.toolsvideo.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import java.io.File

/** Replaces the video's sound with a picked audio file (cut to the video's length). */
open class ReplaceAudioVideoActivity : BasePlayVideoActivity() {
    var mPathAudio: String? = null

    override val layoutAdsId = R.id.replaceAudioLayoutAds

    override fun getLayoutChild(): View = TextView(this).apply {
        id = R.id.replaceAudioTvPick
        setPadding(24, 24, 24, 24)
        setTextColor(android.graphics.Color.WHITE)
        text = getString(R.string.tools_video_pick_audio)
        setOnClickListener {
            // Qualified: inside apply, android-all's hidden View.startActivityForResult would take the result.
            this@ReplaceAudioVideoActivity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), REQUEST_PICK_AUDIO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // After the superclass has seen them, results from other requests, cancelled picks and
        // empty data are ignored.
        if (requestCode != REQUEST_PICK_AUDIO || resultCode != RESULT_OK || uri == null) return
        // A content Uri can't be given to FFmpeg, so the audio is copied to the cache first.
        val copy = File(cacheDir, "replace_audio_" + System.currentTimeMillis())
        try {
            // A null stream fails the !! and lands in the catch with a toast, like any read or
            // write error; mPathAudio then keeps its previous value.
            contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
            mPathAudio = copy.path
            findViewById<TextView>(R.id.replaceAudioTvPick).text = uri.lastPathSegment
        } catch (e: Exception) {
            ToolsVideoUtils.showToast(this, getString(R.string.tools_video_exo_error))
        }
    }

    override fun saveClick() {
        // Without a picked file, the save button only repeats the pick prompt.
        val audio = mPathAudio ?: return ToolsVideoUtils.showToast(this, getString(R.string.tools_video_pick_audio))
        // Video comes from input 0 and is copied; sound comes from input 1 and is re-encoded to
        // AAC. -t stops the output at the video's length in seconds.
        executeFFmpeg(
            arrayOf("-i", mPathIn, "-i", audio, "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac", "-t", "$mDurationVideo", mPathOut),
            mDurationVideo * 1000
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        mPathAudio?.let { ToolsVideoUtils.removeFile(it) }
    }

    companion object {
        const val REQUEST_PICK_AUDIO = 6001
    }
}
