/*
 * Binds project entries to fixed-width cards showing a thumbnail, name and duration, and reports
 * taps with the bound entry. An entry whose key and path are both empty shows the more label and
 * no image. Every other entry loads its file through Glide as a centre-cropped thumbnail.
 */
package g3.videov2.module.uihome.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.HomeProject
import java.io.File

/** The home project row: thumbnail, name and duration; the entry with empty key and path is the "more" tile. */
class HomeProjectAdapter(
    private val list: ArrayList<HomeProject>,
    private val widthScreen: Int,
    private val onClick: (HomeProject) -> Unit
) : RecyclerView.Adapter<HomeProjectAdapter.Holder>() {

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val img: ImageView = v.findViewById(R.id.itemProjectImg)
        val name: TextView = v.findViewById(R.id.itemProjectTvName)
        val duration: TextView = v.findViewById(R.id.itemProjectTvDuration)
        val more: View = v.findViewById(R.id.itemProjectTvMore)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_home_project, parent, false)
        // Each card is 30% of widthScreen, so 1080 gives 324 pixels.
        v.layoutParams.width = (widthScreen * 0.3).toInt()
        return Holder(v)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        val isMore = item.key.isEmpty() && item.path.isEmpty()
        holder.more.visibility = if (isMore) View.VISIBLE else View.GONE
        holder.name.text = item.name
        holder.duration.text = item.duration
        // The image is cleared on the more tile because a recycled holder would otherwise still
        // show the previous thumbnail.
        if (isMore) holder.img.setImageDrawable(null)
        else Glide.with(holder.img).load(File(item.path)).centerCrop().into(holder.img)
        // The listener is set again on every bind so it captures the entry now at this position.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = list.size
}
