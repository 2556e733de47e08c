/*
 * Adapter for a list of filter thumbnails whose row 0 is a "none" entry. Each row is forced to
 * mWidthItem by mHeightItem, shows its name and loads item.resourceSelected with Glide.
 * positionSelect starts at 0, so the none entry begins selected. A tap on another row goes through
 * setSelectPosition, which refreshes just the old and the new row, and then reports the index to
 * onSelectedFilter. Bind-time styling depends on whether the none entry or some other row is
 * selected.
 */
package g3.videov2.module.toolsvideo.filtergpuv.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.tools_video_item_filter_gl_filter.view.*

class FilterGlFilterAdapter(
    private var mListData: ArrayList<GlFilterModel>,
    val mWidthItem: Int, val mHeightItem: Int,
    private val onSelectedFilter: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Index of the selected row, where 0 is the none entry.
    private var positionSelect = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return VideoHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.tools_video_item_filter_gl_filter, parent, false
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

    // Ignores a repeat of the current position; otherwise it swaps the index and refreshes the old
    // row, then the new one. It does not call onSelectedFilter, so a selection made in code is
    // silent.
    fun setSelectPosition(position: Int) {
        if (position == positionSelect) {
            return
        }
        val oldPosition = positionSelect
        positionSelect = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(positionSelect)
    }

    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun container(item: GlFilterModel, position: Int) {
            ToolsVideoUtils.resizeViewByPixel(
                containerView.findViewById<RelativeLayout>(R.id.rootView),
                mWidthItem, mHeightItem
            )

            containerView.toolFilterVideotxtNameFilter.text = item.name

            // The click checks the captured position first, so tapping the row that is already
            // selected neither refreshes nor fires the callback.
            itemView.setOnClickListener {
                if (positionSelect != position) {
                    setSelectPosition(position)
                    onSelectedFilter(positionSelect)
                }
            }
            // The first item is the "none" entry
            if (position == 0) {
                containerView.toolFilterVideobtnViewNone.visibility = View.VISIBLE
                containerView.toolFilterVideoviewItemData.visibility = View.GONE
            } else {
                containerView.toolFilterVideoviewItemData.visibility = View.VISIBLE
                containerView.toolFilterVideobtnViewNone.visibility = View.GONE
            }
            // The thumbnail is loaded for every row, row 0 included, though its data view is
            // hidden there.
            Glide.with(itemView.context).load(item.resourceSelected)
                .into(containerView.toolFilterVideoimgItem)

            // With the none entry selected, the none button and the title take their selected
            // look, and every row shows its name in the plain style with no selection overlay.
            if (positionSelect == 0) {
                containerView.toolFilterVideobtnViewNone?.setBackgroundResource(R.drawable.bg_view_none_select)
                containerView.toolFilterVideoimgNoneItem?.setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_none_origin_selected))
                containerView.toolFilterVideotxtTitleFilter?.setBackgroundResource(R.drawable.border_text_item_selected)
                containerView.toolFilterVideotxtTitleFilter?.setTextColor(Color.WHITE)
                containerView.toolFilterVideoviewImgItemSelect?.visibility = View.GONE
                containerView.toolFilterVideotxtNameFilter?.setBackgroundResource(R.drawable.bg_name_item_filter)
                containerView.toolFilterVideotxtNameFilter?.setTextColor(Color.parseColor("#2F2F2F"))
            } else {
                containerView.toolFilterVideobtnViewNone?.setBackgroundResource(R.drawable.bg_view_none)
                containerView.toolFilterVideoimgNoneItem?.setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_none_origin_unselect))
                containerView.toolFilterVideotxtTitleFilter?.setBackgroundResource(R.drawable.bg_name_item_filter)
                containerView.toolFilterVideotxtTitleFilter?.setTextColor(Color.parseColor("#2F2F2F"))
                // Only the row at positionSelect gets the overlay and a white name on the selected
                // border. The other rows are restored, because recycled views keep their earlier
                // styling.
                if (positionSelect == position) {
                    containerView.toolFilterVideoviewImgItemSelect?.visibility = View.VISIBLE
                    containerView.toolFilterVideotxtNameFilter?.setBackgroundResource(R.drawable.border_text_item_selected)
                    containerView.toolFilterVideotxtNameFilter?.setTextColor(Color.WHITE)
                } else {
                    containerView.toolFilterVideoviewImgItemSelect?.visibility = View.GONE
                    containerView.toolFilterVideotxtNameFilter?.setBackgroundResource(R.drawable.bg_name_item_filter)
                    containerView.toolFilterVideotxtNameFilter?.setTextColor(Color.parseColor("#2F2F2F"))
                }
            }

        }

    }


}
