/*
 * Binds text sticker items into fixed-size cells that show each item's textString, with no image,
 * badges or animated touch. A plain click passes the bound position to onItemClick, if set, and
 * then to setIndexSelected1. The highlight shows where indexSelected1 matches. It is hidden once
 * where indexUnSelect matches, and indexUnSelect then resets to -1.
 */
package g3.videoeditor.apdapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import g3.videoeditor.R
import g3.videoeditor.sticker.ItemSticker

class TextStickerAdapter(
        private val list: ArrayList<ItemSticker>,
        private val widthItem: Int,
        private val heightView: Int
) : BaseAdapter() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_text_sticker, viewGroup, false))
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val viewHolder = baseViewHolder as ViewHolder
        viewHolder.rootView.layoutParams.width = widthItem
        viewHolder.rootView.layoutParams.height = heightView

        // The click handler keeps the position from this bind, not the adapter position at click
        // time.
        viewHolder.rootView.setOnClickListener {
            if (onItemClick != null) {
                onItemClick!!.OnItemClick(position)
            }
            setIndexSelected1(position)
        }

        viewHolder.txtTitle.text = list[position].itemStickerData.textString

        if (indexSelected1 == position) {
            viewHolder.viewSelect.visibility = View.VISIBLE
        } else {
            viewHolder.viewSelect.visibility = View.GONE
        }
        // This runs after the selection test, so a matching indexUnSelect hides the highlight even
        // for the selected position. Resetting it to -1 limits this to a single bind.
        if (indexUnSelect == position) {
            viewHolder.viewSelect.visibility = View.GONE
            indexUnSelect = -1

        }
    }

    override fun getItemCount() = list.size

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val txtTitle: TextView = view.findViewById(R.id.txtTitle)
        val rootView: FrameLayout = view.findViewById(R.id.rootView)
        val viewSelect: FrameLayout = view.findViewById(R.id.viewSelect)
    }
}
