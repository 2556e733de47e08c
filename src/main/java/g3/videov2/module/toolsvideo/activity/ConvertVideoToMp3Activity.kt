/*
 * Extracts the sound track into an MP3 with FFmpeg. Once the audio check finishes, a video without
 * sound gets a disabled save button and a toast.
 */
package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/** Saves the video's sound track as an MP3. */
open class ConvertVideoToMp3Activity : BasePlayVideoActivity() {
    override val layoutAdsId = R.id.convertVideoToMp3LayoutAds

    override fun afterCheckTrackAudio() {
        if (!hasAudio) {
            enabledBtnSave(false)
            ToolsVideoUtils.showToast(this, getString(R.string.txt_video_no_audio))
        }
    }

    override fun saveClick() {
        if (!hasAudio) return
        // -vn drops the picture, and -q:a 2 asks LAME for a high-quality variable bitrate.
        executeFFmpeg(arrayOf("-i", mPathIn, "-vn", "-c:a", "libmp3lame", "-q:a", "2", mPathOut), mDurationVideo * 1000)
    }
}
