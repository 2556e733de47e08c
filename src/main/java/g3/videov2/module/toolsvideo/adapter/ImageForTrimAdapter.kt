/*
 * Shows the bitmaps of a shared list, one ImageView per item. The list's owner fills it and calls
 * notifyDataSetChanged.
 */
package g3.videov2.module.toolsvideo.adapter

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** The thumbnail strip under a trim timeline: one fixed-width frame per item. */
class ImageForTrimAdapter(private val list: ArrayList<Bitmap>, private val widthItem: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val image = ImageView(parent.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // Fixed width and full parent height, centre-cropped, so every frame fills the same slice
        // of the strip.
        image.layoutParams = ViewGroup.LayoutParams(widthItem, ViewGroup.LayoutParams.MATCH_PARENT)
        // The ImageView itself is the item view, so an anonymous holder is enough.
        return object : RecyclerView.ViewHolder(image) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ImageView).setImageBitmap(list[position])
    }

    override fun getItemCount() = list.size
}
