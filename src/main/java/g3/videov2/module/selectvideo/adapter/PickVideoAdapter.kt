/*
 * Binds VideoItem rows into grid cells. The adapter reads the selection list it shares with
 * PickVideoActivity to number picked videos, and sends taps back through onClick.
 */
package g3.videov2.module.selectvideo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videoeditor.R
import g3.videov2.module.medialoader.bean.VideoItem
import java.io.File

/** Grid of videos: thumbnail, name, length, and the pick order when several are chosen. */
class PickVideoAdapter(
    private val list: ArrayList<VideoItem>,
    private val selected: ArrayList<VideoItem>,
    private val onClick: (VideoItem) -> Unit
) : RecyclerView.Adapter<PickVideoAdapter.Holder>() {

    /**
     * The holder caches no views, so each bind looks its views up again.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.pick_video_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        val view = holder.itemView
        /**
         * Glide loads the thumbnail from the video file path.
         */
        Glide.with(view.context).load(File(item.path)).into(view.findViewById<ImageView>(R.id.pickVideoItemImg))
        view.findViewById<TextView>(R.id.pickVideoItemName).text = item.name
        view.findViewById<TextView>(R.id.pickVideoItemDuration).text =
            String.format("%02d:%02d", item.duration / 60000, item.duration / 1000 % 60)
        /**
         * indexOf returns -1 for an unpicked video, which hides the number; the third pick shows
         * "3".
         */
        val order = selected.indexOf(item)
        view.findViewById<TextView>(R.id.pickVideoItemOrder).apply {
            visibility = if (order >= 0) View.VISIBLE else View.GONE
            text = (order + 1).toString()
        }
        /**
         * The listener is set again on every bind so it refers to this row's current item.
         */
        view.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = list.size
}
