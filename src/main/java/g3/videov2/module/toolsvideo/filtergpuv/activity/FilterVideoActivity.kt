/*
 * Lists ten named FFmpeg video filters as thumbnails and applies the chosen one on save. The
 * adapter writes the tapped position into mFilterSelected, and saveClick reads it to pick the
 * filter string. An empty string, as in the first entry, means no filter: the video stream is then
 * copied instead of re-encoded. Any other string is passed to -vf, and audio is copied in both
 * cases.
 */
package g3.videov2.module.toolsvideo.filtergpuv.activity

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity
import g3.videov2.module.toolsvideo.filtergpuv.adapter.FilterGlFilterAdapter
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/** Applies the colour filter chosen in the list (item 0: none). */
open class FilterVideoActivity : BasePlayVideoActivity() {
    /**
     * The second argument of each entry is the -vf string that is passed to FFmpeg unchanged.
     */
    val mListFilter = arrayListOf(
        filter("None", ""),
        filter("Gray", "hue=s=0"),
        filter("Sepia", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"),
        filter("Invert", "negate"),
        filter("Vintage", "curves=preset=vintage"),
        filter("Warm", "colortemperature=temperature=4000"),
        filter("Cool", "colortemperature=temperature=9000"),
        filter("Vivid", "eq=saturation=1.6:contrast=1.1"),
        filter("Vignette", "vignette"),
        filter("Blur", "boxblur=2:1")
    )
    /**
     * Starts at 0, the entry with no filter.
     */
    var mFilterSelected = 0

    private fun filter(name: String, filter: String) =
        GlFilterModel(name, R.drawable.tools_video_filter_thumb, R.drawable.tools_video_filter_thumb, filter)

    override val layoutAdsId = R.id.filterVideoLayoutAds

    override fun getLayoutChild(): View {
        val child = LayoutInflater.from(this).inflate(R.layout.tools_video_filter_children_layout, null, false)
        // Each thumbnail is a sixth of the screen width wide and 5/4 of that tall, so a 1080-pixel
        // width gives 180 x 225.
        val size = ToolsVideoUtils.getDisplayMetrics().widthPixels / 6
        child.findViewById<RecyclerView>(R.id.filterVideoRvFilter).apply {
            layoutManager = LinearLayoutManager(this@FilterVideoActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = FilterGlFilterAdapter(mListFilter, size, size * 5 / 4) { mFilterSelected = it }
        }
        return child
    }

    override fun saveClick() {
        val filter = mListFilter[mFilterSelected].filter
        // The chosen pair of arguments is spread into the command between the input and the audio
        // options.
        val video = if (filter.isEmpty()) arrayOf("-c:v", "copy") else arrayOf("-vf", filter)
        executeFFmpeg(arrayOf("-i", mPathIn, *video, "-c:a", "copy", mPathOut), mDurationVideo * 1000)
    }
}
