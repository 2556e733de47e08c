/*
 * Re-times the picture with setpts and the sound with a chain of atempo stages, so each speed in
 * the options row yields one FFmpeg filter graph. A video without audio maps only the picture.
 */
package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity

/** Plays the video faster or slower (sound kept at its pitch). */
open class FASVideoActivity : BasePlayVideoActivity() {
    private val mSpeeds = listOf(0.25F, 0.5F, 0.75F, 1.5F, 2F, 3F)
    /**
     * Index into mSpeeds, so the default 1 is 0.5x. Labels come from Float.toString, so 2F shows
     * as "2.0x".
     */
    var mSpeedSelected = 1

    override val layoutAdsId = R.id.fasVideoLayoutAds

    override fun afterInitPlayer() {
        setOptions(mSpeeds.map { "${it}x" }, mSpeedSelected) { mSpeedSelected = it }
    }

    override fun saveClick() {
        val speed = mSpeeds[mSpeedSelected]
        val video = "[0:v]setpts=PTS/$speed[v]"
        val args = if (hasAudio) {
            arrayOf("-i", mPathIn, "-filter_complex", "$video;[0:a]${atempo(speed)}[a]", "-map", "[v]", "-map", "[a]", mPathOut)
        } else {
            arrayOf("-i", mPathIn, "-filter_complex", video, "-map", "[v]", mPathOut)
        }
        // Progress is measured against the output's length: 10 s at 2x gives 5000 ms.
        executeFFmpeg(args, mDurationVideo * 1000 / speed)
    }

    /** atempo takes 0.5..2 per stage, so other speeds are chained (0.25 = 0.5 twice). */
    private fun atempo(speed: Float): String {
        val stages = ArrayList<String>()
        var rest = speed
        // Example: speed 3 adds atempo=2 and leaves 1.5, giving "atempo=2,atempo=1.5".
        while (rest > 2F) { stages.add("atempo=2"); rest /= 2F }
        while (rest < 0.5F) { stages.add("atempo=0.5"); rest /= 0.5F }
        stages.add("atempo=$rest")
        return stages.joinToString(",")
    }
}
