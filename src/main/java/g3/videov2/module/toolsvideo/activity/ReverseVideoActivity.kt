/*
 * Reverses the frames with FFmpeg's reverse filter and re-encodes them. Sound, when present, is
 * reversed with areverse; otherwise the empty spread adds no audio options.
 */
package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity

/** Plays the video (and its sound) backwards. */
open class ReverseVideoActivity : BasePlayVideoActivity() {
    override val layoutAdsId = R.id.reverseVideoLayoutAds

    override fun saveClick() {
        val audio = if (hasAudio) arrayOf("-af", "areverse", "-c:a", "aac") else arrayOf()
        executeFFmpeg(arrayOf("-i", mPathIn, "-vf", "reverse", *audio, "-c:v", "libx264", mPathOut), mDurationVideo * 1000)
    }
}
