/*
 * Shows seven adjustments in a horizontal list with one shared seek bar, and turns their values
 * into an FFmpeg -vf chain on save. Tapping an item stores its index in mAdjustSelected and moves
 * the bar to that item's value. Moving the bar by hand writes a new value into the selected item.
 * The bar works in 0..100 while each item keeps its own min..max, so progressOf and the listener
 * convert between the two. saveClick passes the chain from buildFilter to executeFFmpeg together
 * with the input and output paths.
 */
package g3.videov2.module.toolsvideo.filtergpuv.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity
import g3.videov2.module.toolsvideo.filtergpuv.adapter.AdjustmentGlFilterAdapter
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel

/** Brightness, contrast, saturation, gamma, hue, sharpness and vignette: one slider per item. */
open class AdjustmentVideoActivity : BasePlayVideoActivity() {
    /**
     * Each entry gives a name, min, max and starting value. buildFilter looks values up by these
     * names, so a renamed entry no longer reaches the chain.
     */
    val mListAdjust = arrayListOf(
        adjust("brightness", -0.5F, 0.5F, 0F),
        adjust("contrast", 0.5F, 2F, 1F),
        adjust("saturation", 0F, 3F, 1F),
        adjust("gamma", 0.3F, 3F, 1F),
        adjust("hue", -180F, 180F, 0F),
        adjust("sharpen", 0F, 1.5F, 0F),
        adjust("vignette", 0F, 1.2F, 0F)
    )
    /**
     * Index into mListAdjust of the item the seek bar currently edits.
     */
    var mAdjustSelected = 0

    private fun adjust(name: String, min: Float, max: Float, value: Float) = GlFilterModel(
        name, R.drawable.tools_video_adjust_selected, R.drawable.tools_video_adjust_default, "", min, max, value
    )

    override val layoutAdsId = R.id.filterVideoLayoutAds

    override fun getLayoutChild(): View {
        val child = LayoutInflater.from(this).inflate(R.layout.tools_video_filter_children_layout, null, false)
        val seekBar = child.findViewById<SeekBar>(R.id.filterVideoSeekBar)
        // The adapter calls back with the tapped position, and the bar is then moved to that
        // item's value.
        val adapter = AdjustmentGlFilterAdapter(mListAdjust) {
            mAdjustSelected = it
            seekBar.progress = progressOf(mListAdjust[it])
        }
        child.findViewById<RecyclerView>(R.id.filterVideoRvFilter).apply {
            layoutManager = LinearLayoutManager(this@AdjustmentVideoActivity, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
        // Selects the first item so that the list highlight, mAdjustSelected and the bar agree
        // from the start.
        adapter.selectPosition(0)
        seekBar.visibility = View.VISIBLE
        seekBar.progress = progressOf(mListAdjust[0])
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                val item = mListAdjust[mAdjustSelected]
                // Only user moves are written back; setting progress from code on selection must
                // not change the value. For contrast, progress 50 gives 0.5 + 1.5 * 0.5 = 1.25.
                if (fromUser) item.value = item.min + (item.max - item.min) * progress / 100F
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
        return child
    }

    /**
     * Maps a value into 0..100 and truncates it. Contrast 1 gives (1 - 0.5) / 1.5 * 100 = 33.3,
     * which becomes 33.
     */
    private fun progressOf(item: GlFilterModel) = ((item.value - item.min) / (item.max - item.min) * 100).toInt()

    /** The FFmpeg filter chain for the current values. */
    fun buildFilter(): String {
        // Maps each name to its current value.
        val v = mListAdjust.associate { it.name to it.value }
        var chain = "eq=brightness=${v["brightness"]}:contrast=${v["contrast"]}:saturation=${v["saturation"]}:gamma=${v["gamma"]},hue=h=${v["hue"]}"
        // Sharpen and vignette are added only above 0, their starting value. eq and hue are always
        // present, at neutral values by default.
        if (v["sharpen"]!! > 0F) chain += ",unsharp=5:5:${v["sharpen"]}"
        if (v["vignette"]!! > 0F) chain += ",vignette=angle=${v["vignette"]}"
        return chain
    }

    override fun saveClick() {
        // The filter chain re-encodes the video, while -c:a copy keeps the audio stream unchanged.
        executeFFmpeg(arrayOf("-i", mPathIn, "-vf", buildFilter(), "-c:a", "copy", mPathOut), mDurationVideo * 1000)
    }
}
