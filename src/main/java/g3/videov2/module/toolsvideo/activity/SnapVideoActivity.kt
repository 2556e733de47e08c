/*
 * Collects player positions as marks and turns each mark into one JPEG. The FFmpeg jobs run one
 * after another, each started from the previous job's callback. The list of finished paths goes to
 * callBack on success; on failure those files are deleted.
 */
package g3.videov2.module.toolsvideo.activity

import android.view.View
import android.widget.TextView
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import java.io.File

/**
 * Saves still pictures of the video: "Snap" marks the current moment (several allowed); Save
 * writes one JPEG per mark into the folder mPathOut (the current moment if none was marked).
 */
open class SnapVideoActivity : BasePlayVideoActivity() {
    interface ISnapVideoInterface {
        fun onSaveSuccess(listPathImage: ArrayList<String>)
        fun onSaveFailured(error: String)
    }

    var callBack: ISnapVideoInterface? = null
    val mListPosition = ArrayList<Long>()

    override fun getLayoutChild(): View = TextView(this).apply {
        setPadding(24, 24, 24, 24)
        setTextColor(android.graphics.Color.WHITE)
        text = getString(R.string.tools_video_snap)
        setOnClickListener {
            // Falls back to the stored position while no player exists.
            mListPosition.add(mSimpleExoPlayer?.currentPosition ?: mCurrentVideo)
            text = getString(R.string.tools_video_snap) + " (${mListPosition.size})"
        }
    }

    override fun saveClick() {
        if (mListPosition.isEmpty()) mListPosition.add(mSimpleExoPlayer?.currentPosition ?: mCurrentVideo)
        showDialogRender()
        // One timestamp for the whole run gives every file of this save the same name prefix.
        snap(0, ArrayList(), System.currentTimeMillis())
    }

    private fun snap(index: Int, done: ArrayList<String>, stamp: Long) {
        if (index == mListPosition.size) {
            runOnUiThread {
                dismissRender()
                callBack?.onSaveSuccess(done)
            }
            return
        }
        // The name is appended directly, so mPathOut has to end with a path separator.
        val path = "${mPathOut}Snap_${stamp}_${index + 1}.jpg"
        val seconds = mListPosition[index] / 1000F
        // Putting -ss before -i seeks the input, and -frames:v 1 writes a single frame. The id is
        // stored so dismissRender can cancel the running job.
        mFFMPEGExecutionId = FFmpeg.executeAsync(
            arrayOf("-ss", "$seconds", "-i", mPathIn, "-frames:v", "1", "-q:v", "2", path)
        ) { _, returnCode ->
            if (returnCode == Config.RETURN_CODE_SUCCESS && File(path).exists()) {
                done.add(path)
                // Progress after each finished image, capped at 99: three marks give 33, 66, then
                // 99.
                mDialogRender?.setProgress(minOf(99, (index + 1) * 100 / mListPosition.size))
                snap(index + 1, done, stamp)
            } else {
                done.forEach { ToolsVideoUtils.removeFile(it) }
                ToolsVideoUtils.removeFile(path)
                // A cancel, such as one from the dialog's back button, goes through errorFFMPEG;
                // other failures are reported to callBack.
                if (returnCode == Config.RETURN_CODE_CANCEL) {
                    errorFFMPEG()
                } else runOnUiThread {
                    dismissRender()
                    callBack?.onSaveFailured(getString(R.string.tools_video_ffmpeg_error))
                }
            }
        }
    }
}
