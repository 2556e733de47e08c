/*
 * Adapter for a list of adjustment tools in which at most one row is highlighted. Each row is
 * sized to a seventh of the screen width, and the highlighted row shows the item's selected icon
 * and a selected label. A tap on an unselected row moves the highlight and reports the new index
 * to onSelectedFilter, while selectPosition moves it without calling the callback.
 */
package g3.videov2.module.toolsvideo.filtergpuv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.tools_video_item_adjustment_gl_filter.view.*

class AdjustmentGlFilterAdapter(
    private var mListData: ArrayList<GlFilterModel>,
    private val onSelectedFilter: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // -1 means no row is highlighted at start.
    var positionSelect = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.tools_video_item_adjustment_gl_filter,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mListData[position]
        if (holder is VideoHolder) {
            holder.container(model, position)
        }
    }

    override fun getItemCount() = mListData.size

    // Refreshes the new and the old row so both rebind with their new look. Unlike a tap, it does
    // not fire onSelectedFilter, and it refreshes even when the position is unchanged.
    fun selectPosition(position: Int) {
        val oldPosition = positionSelect
        positionSelect = position
        notifyItemChanged(position)
        notifyItemChanged(oldPosition)
    }

    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun container(item: GlFilterModel, position: Int) {
            ToolsVideoUtils.resizeViewWidthByPixel(
                containerView.toolsVideoItemGlFilterLayout,
                ToolsVideoUtils.getDisplayMetrics().widthPixels / 7
            )
            // Uses the position captured at bind time. Both the old and the new row are refreshed
            // so they rebind against the updated positionSelect.
            itemView.setOnClickListener {
                if (positionSelect != position) {
                    notifyItemChanged(positionSelect)
                    positionSelect = position
                    notifyItemChanged(position)
                    onSelectedFilter(positionSelect)
                }
            }

            if (positionSelect == position) {
                containerView.iconItemAdjustVideo.setImageResource(item.resourceSelected)
                containerView.tvItemAdjustVideo.isSelected = true

            } else {
                containerView.tvItemAdjustVideo.isSelected = false
                containerView.iconItemAdjustVideo.setImageResource(item.resourceDefault)
            }

            // Capitalizes only the first character in the default locale, so "contrast" becomes
            // "Contrast".
            containerView.tvItemAdjustVideo.text = item.name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

        }

    }

}
