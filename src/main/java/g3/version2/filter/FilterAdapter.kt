/*
 * Shows a horizontal list of filter names as fixed-size rows, each with a thumbnail fetched by
 * Glide from a remote icon address built from the name. Row 0 stands for "no filter" and shows a
 * none button instead of the thumbnail. The adapter holds one shared selected index; binding reads
 * it to pick each row's highlight styles. A touch on a row first reports the position through
 * onItemClick and then moves the selection, which rebinds only the old and new rows.
 */
package g3.version2.filter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.videoeditor.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_edit_filter.view.*

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.ExtraUtils

class FilterAdapter(
    private val widthItem: Int,
    private val heightItem: Int,
    private val listNameFilter: List<String>,
    private val onItemClick: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index into listNameFilter of the highlighted row; starting at 0 means the none entry is
     * selected until a row is touched.
     */
    private var positionSelect = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TabFilterHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_edit_filter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listNameFilter.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listNameFilter[position]
        if (holder is TabFilterHolder) holder.container(item, position)
    }

    /**
     * Returns early on a repeat touch so nothing is redrawn. Otherwise both the previous and the
     * new rows are rebound, e.g. moving from 0 to 3 notifies rows 0 and 3, and their container
     * calls restyle them against the new index.
     */
    fun setSelectPosition(position: Int) {
        if (position == positionSelect)
            return
        val posOld = positionSelect
        positionSelect = position
        notifyItemChanged(posOld)
        notifyItemChanged(positionSelect)
    }


    inner class TabFilterHolder(
        override val containerView: View,
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun container(item: String, position: Int) {
            resizeItem()
            containerView.txtNameFilter.text = item
            // Only the first entry is the none button; every other row shows the image area
            // instead.
            if (position == 0) {
                containerView.btnViewNone.visibility = View.VISIBLE
                containerView.viewItemData.visibility = View.GONE
            } else {
                containerView.viewItemData.visibility = View.VISIBLE
                containerView.btnViewNone.visibility = View.GONE
            }
            // Spaces are stripped from the display name to form the file name, e.g. "Old Film"
            // loads "OldFilm.png" from the icon folder.
            val url = "https://assets.example/IconEffectsGPU/" + item.replace(" ", "") + ".png"
            Glide.with(itemView.context)
                .load(url)
                .into(containerView.imgItem)
            // Choosing none restyles the none button and title on every row and hides the item
            // marker, so no filter row looks selected.
            if (positionSelect == 0) {
                containerView.btnViewNone.setBackgroundResource(R.drawable.bg_view_none_select)
                containerView.imgNoneItem.setImageDrawable(ExtraUtils.getDrawable(
                    itemView.context,
                    R.drawable.ic_none_origin_selected
                ))
                containerView.txtTitleFilter.setBackgroundResource(R.drawable.border_text_item_selected)
                containerView.txtTitleFilter.setTextColor(Color.WHITE)
                containerView.viewImgItemSelect.visibility = View.GONE
                containerView.txtNameFilter.setBackgroundResource(R.drawable.bg_name_item_filter)
                containerView.txtNameFilter.setTextColor(Color.parseColor("#2F2F2F"))
            } else {
                containerView.btnViewNone.setBackgroundResource(R.drawable.bg_view_none)
                containerView.imgNoneItem.setImageDrawable(ExtraUtils.getDrawable(
                    itemView.context,
                    R.drawable.ic_none_origin_unselect))
                containerView.txtTitleFilter.setBackgroundResource(R.drawable.bg_name_item_filter)
                containerView.txtTitleFilter.setTextColor(Color.parseColor("#2F2F2F"))

                // With a real filter selected, only the row whose position equals the shared index
                // gets the marker and white name text.
                if (positionSelect == position) {
                    containerView.viewImgItemSelect.visibility = View.VISIBLE
                    containerView.txtNameFilter.setBackgroundResource(R.drawable.border_text_item_selected)
                    containerView.txtNameFilter.setTextColor(Color.WHITE)
                } else {
                    containerView.viewImgItemSelect.visibility = View.GONE
                    containerView.txtNameFilter.setBackgroundResource(R.drawable.bg_name_item_filter)
                    containerView.txtNameFilter.setTextColor(Color.parseColor("#2F2F2F"))
                }
            }
            // The touch handler is set again on each bind so its captured position matches the
            // data this recycled view now shows.
            listener(position)
        }

        private fun listener(position: Int) {
            UtilLibAnimKotlin.setOnCustomTouchViewScale(itemView, object : OnCustomClickListener {
                override fun OnCustomClick(v: View?, event: MotionEvent?) {
                    // The callback runs before the highlight moves, so it is called even when the
                    // same row is touched again.
                    onItemClick(position)
                    setSelectPosition(position)
                }
            })
        }

        /**
         * Applies the constructor's width and height to the row's root layout on every bind.
         */
        private fun resizeItem() {
            // looked up by id: View.rootView would resolve to the window root instead
            containerView.findViewById<RelativeLayout>(R.id.rootView).layoutParams.width = widthItem
            containerView.findViewById<RelativeLayout>(R.id.rootView).layoutParams.height = heightItem
        }
    }
}
