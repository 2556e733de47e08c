/*
 * Re-encodes to H.264 and AAC into the container picked in the options row. The extension is added
 * at save time to a remembered base path.
 */
package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity

/** Converts the video to another container; mPathOut comes without an extension and gets one here. */
open class FormatVideoActivity : BasePlayVideoActivity() {
    private val mFormats = listOf("mp4", "mov")
    var mFormatSelected = 0
    private var mPathOutNoExtension: String? = null

    override val layoutAdsId = R.id.formatVideoLayoutAds

    override fun afterInitPlayer() {
        setOptions(mFormats.map { it.uppercase() }, mFormatSelected) { mFormatSelected = it }
    }

    override fun saveClick() {
        val base = mPathOutNoExtension ?: mPathOut
        // The base is stored on the first save, so repeated saves don't stack extensions: "out"
        // becomes "out.mp4", then "out.mov", not "out.mp4.mov".
        mPathOutNoExtension = base
        val format = mFormats[mFormatSelected]
        mPathOut = "$base.$format"
        executeFFmpeg(arrayOf("-i", mPathIn, "-c:v", "libx264", "-c:a", "aac", mPathOut), mDurationVideo * 1000)
    }
}
