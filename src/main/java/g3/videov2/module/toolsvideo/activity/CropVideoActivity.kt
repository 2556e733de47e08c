package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/** Crops the centre of the frame to the chosen aspect ratio. */
open class CropVideoActivity : BasePlayVideoActivity() {
    private val mRatios = listOf(1 to 1, 4 to 5, 16 to 9, 9 to 16, 4 to 3, 3 to 4)
    var mRatioSelected = 0

    override val layoutAdsId = R.id.cropVideoLayoutAds

    override fun afterInitPlayer() {
        setOptions(mRatios.map { "${it.first}:${it.second}" }, mRatioSelected) { mRatioSelected = it }
    }

    override fun saveClick() {
        val (w, h) = ToolsVideoUtils.getVideoSize(mPathIn) ?: return errorFFMPEG()
        val (rw, rh) = mRatios[mRatioSelected]
        // The largest rw:rh box inside the frame, centred, with even sides for x264.
        val cropW = minOf(w, h * rw / rh) / 2 * 2
        val cropH = minOf(h, w * rh / rw) / 2 * 2
        executeFFmpeg(
            arrayOf("-i", mPathIn, "-vf", "crop=$cropW:$cropH:${(w - cropW) / 2}:${(h - cropH) / 2}", "-c:a", "copy", mPathOut),
            mDurationVideo * 1000
        )
    }
}
