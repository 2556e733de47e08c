/*
 * Binds sticker items into grid cells of a fixed width and height. Each cell shows the item's
 * titleShow, loads its urlCover as a GIF through Glide with a no_image placeholder, and hides its
 * download and VIP badges. A touch goes through a scale-animation listener, which passes the bound
 * position to onItemClick and then to setIndexSelected1. The highlight comes from the inherited
 * indexSelected1 and indexUnSelect, and indexUnSelect acts only once before it is reset to -1.
 */
package g3.videoeditor.apdapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView

import g3.videoeditor.R
import g3.videoeditor.sticker.ItemSticker

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class StickerAdapter(
    private val activity: Activity,
    private val list: ArrayList<ItemSticker>,
    private val widthItem: Int,
    private val heightView: Int
) : BaseAdapter() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_sticker, viewGroup, false))
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val holder = baseViewHolder as ViewHolder
        // The size is set again on every bind, so recycled cells always take the constructor's
        // widthItem and heightView.
        holder.rootView.layoutParams.width = widthItem
        holder.rootView.layoutParams.height = heightView

        // The listener keeps the position from this bind. onItemClick, if set, runs before
        // setIndexSelected1.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(holder.rootView, object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                if (onItemClick != null) onItemClick!!.OnItemClick(position)
                setIndexSelected1(position)
            }
        })
        holder.txtTitle.text = list[position].itemStickerData.titleShow

        Glide.with(activity)
            .asGif()
            .load(list[position].itemStickerData.urlCover)
            .fitCenter()
            .placeholder(R.drawable.no_image)
            .into(holder.imageView)

        // Both badges are hidden for every item, whatever its data.
        holder.layoutIconDownload.visibility = View.GONE
        holder.layoutIconVip.visibility = View.GONE

        if (indexSelected1 == position) {
            holder.viewSelect.visibility = View.VISIBLE
        } else {
            holder.viewSelect.visibility = View.GONE
        }
        // This check runs after the selection test, so it wins when both match. With
        // indexSelected1 = 3 and indexUnSelect = 3, position 3 is hidden once and indexUnSelect
        // drops to -1, so the next bind of 3 shows the highlight again.
        if (indexUnSelect == position) {
            holder.viewSelect.visibility = View.GONE
            indexUnSelect = -1

        }
    }


    override fun getItemCount() = list.size

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val txtTitle: TextView = view.findViewById(R.id.txtTitle)
        val rootView: FrameLayout = view.findViewById(R.id.rootView)
        val viewSelect: FrameLayout = view.findViewById(R.id.viewSelect)
        val layoutIconDownload: LinearLayout = view.findViewById(R.id.layoutIconDownload)
        val layoutIconVip: LinearLayout = view.findViewById(R.id.layoutIconVip)
        val viewIsDownloading: FrameLayout = view.findViewById(R.id.viewIsDownloading)
        val imageView: ShapeableImageView = view.findViewById(R.id.imageView)
        val iconDownload: ImageView = view.findViewById(R.id.iconDownload)

    }


}
