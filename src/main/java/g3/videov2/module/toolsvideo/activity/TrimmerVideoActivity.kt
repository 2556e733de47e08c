/*
 * Once the player is set up, shows a thumbnail strip and a two-handle timeline. Moving a handle
 * seeks the preview and updates the kept range in whole seconds. Save cuts that range with FFmpeg,
 * and the range is checked only at that point.
 */
package g3.videov2.module.toolsvideo.activity

import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.adapter.ImageForTrimAdapter
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity
import g3.videov2.module.toolsvideo.customview.CustomTimeLineImageTrimView
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/** Keeps the range between the two handles (whole seconds), re-encoded so the cut is exact. */
open class TrimmerVideoActivity : BasePlayVideoActivity() {
    var mTrimStart = 0
    var mTrimEnd = 0
    private val mListImage = ArrayList<Bitmap>()

    override val layoutAdsId = R.id.trimmerLayoutAds

    override fun getLayoutChild(): View =
        LayoutInflater.from(this).inflate(R.layout.tools_video_trim_children_layout, null, false)

    override fun setupPlayerDone() {
        super.setupPlayerDone()
        // The timeline spans the length rounded up, with at least one second: 12.3 s gives 13.
        val seconds = Math.ceil(mDurationVideo.toDouble()).toInt().coerceAtLeast(1)
        mTrimEnd = seconds
        setTotalDuration()
        val widthItem = ToolsVideoUtils.getWidthItemTrimPhoto(this, 8, 24f)
        val adapter = ImageForTrimAdapter(mListImage, widthItem)
        findViewById<RecyclerView>(R.id.trimRvImage).apply {
            layoutManager = LinearLayoutManager(this@TrimmerVideoActivity, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
        // Thumbnails arrive later through the callback and are added to the list the adapter
        // already holds.
        ToolsVideoUtils.setImageBitmaps(this, Uri.parse(mPathIn), mDurationVideo, widthItem) {
            mListImage.addAll(it)
            adapter.notifyDataSetChanged()
        }
        findViewById<CustomTimeLineImageTrimView>(R.id.trimTimeLine).apply {
            setDuration(seconds)
            setOnSetTimeOfStickerListener(object : CustomTimeLineImageTrimView.OnSetTimeOfStickerListener {
                override fun onChangeStart(seconds: Float) {
                    // The pause must come first: pausePlayer stores the current position, which
                    // the next line then overwrites with the handle's time so a resume plays from
                    // there.
                    pausePlayer()
                    mCurrentVideo = (seconds * 1000).toLong()
                    mSimpleExoPlayer?.seekTo(mCurrentVideo)
                }

                override fun onSetTimeOfSticker(timeStart: Int, timeEnd: Int) {
                    mTrimStart = timeStart
                    mTrimEnd = timeEnd
                    setTotalDuration()
                }
            })
        }
    }

    private fun setTotalDuration() {
        // Passes the kept length in whole seconds; start 3 and end 13 pass 10.
        findViewById<TextView>(R.id.trimTvDuration).text = ToolsVideoUtils.convertDurationFormat(mTrimEnd - mTrimStart)
    }

    override fun saveClick() {
        // An empty or inverted range is refused with a toast before any job starts.
        if (mTrimEnd <= mTrimStart) {
            ToolsVideoUtils.showToast(this, getString(R.string.tools_video_error_mute_audio))
            return
        }
        // Because -ss and -to come after -i, the cut follows decoded timestamps, and progress is
        // measured against the kept length.
        executeFFmpeg(
            arrayOf(
                "-i", mPathIn,
                "-ss", ToolsVideoUtils.convertDurationFormat(mTrimStart),
                "-to", ToolsVideoUtils.convertDurationFormat(mTrimEnd),
                "-c:v", "libx264", "-c:a", "aac", mPathOut
            ), (mTrimEnd - mTrimStart) * 1000F
        )
    }
}
