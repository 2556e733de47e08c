/*
 * Applies the one video filter chosen by index in the options row and copies the sound unchanged.
 */
package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity

/** Turns or mirrors the picture. */
open class RotateVideoActivity : BasePlayVideoActivity() {
    /**
     * Same order as the labels: transpose=1 turns clockwise, transpose=2 counter-clockwise, and
     * two clockwise turns make 180°.
     */
    private val mFilters = listOf("transpose=1", "transpose=2", "transpose=1,transpose=1", "hflip", "vflip")
    var mRotateSelected = 0

    override val layoutAdsId = R.id.rotateVideoLayoutAds

    override fun afterInitPlayer() {
        setOptions(listOf("90°", "-90°", "180°", "Mirror", "Flip"), mRotateSelected) { mRotateSelected = it }
    }

    override fun saveClick() {
        executeFFmpeg(arrayOf("-i", mPathIn, "-vf", mFilters[mRotateSelected], "-c:a", "copy", mPathOut), mDurationVideo * 1000)
    }
}
