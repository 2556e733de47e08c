/*
 * A generic grid of gallery files that the tab fragments share. The factory sets the list and
 * listener before display, onViewCreated builds the grid and places up to two ad views, and
 * setDataAdapter swaps in new data later. Selection is kept as file paths in insertion order.
 * toggle keeps the host's delete bar in step with the count, and deleteFileChoose removes the
 * selected files from disk and from the list. Subclasses change only the column count and whether
 * thumbnails load.
 */
package g3.videov2.module.uihome.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.VideoModel
import java.io.File

/**
 * A grid of the app's files. Tap → OnGalleryInterface.onClickItem; long-press starts selecting
 * (the home delete bar shows the count); deleteFileChoose removes the selected files.
 */
open class GalleryBaseFragment<T : VideoModel> : Fragment() {
    /**
     * Host activity for the delete bar; while null, selection changes do not update any bar.
     */
    var act: UiHomeActivity? = null
    var listener: OnGalleryInterface? = null
    var list: ArrayList<T> = ArrayList()
    var viewAds1: LinearLayout? = null
    var viewAds2: LinearLayout? = null
    /**
     * Holds paths rather than items, so a selection still matches after setDataAdapter brings new
     * objects for the same files.
     */
    private val selected = LinkedHashSet<String>()
    private var rvGallery: RecyclerView? = null
    private var tvEmpty: TextView? = null
    private var llAds: LinearLayout? = null
    /**
     * Column count. When it is above 1, it also decides the square cell height in
     * onCreateViewHolder.
     */
    open val spanCount = 3
    open val showThumbnail = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_gallery, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvGallery = view.findViewById(R.id.rvGallery)
        tvEmpty = view.findViewById(R.id.tvGalleryEmpty)
        llAds = view.findViewById(R.id.llGalleryAds)
        // The adapter reads list lazily, so data set before the view exists shows up here.
        rvGallery?.layoutManager = GridLayoutManager(context, spanCount)
        rvGallery?.adapter = GalleryAdapter()
        showAds()
        updateEmpty()
    }

    /**
     * Can be called before the view exists. In that case showAds returns early, and onViewCreated
     * places the ads later.
     */
    fun setViewAds(ads1: LinearLayout, ads2: LinearLayout) {
        viewAds1 = ads1
        viewAds2 = ads2
        showAds()
    }

    private fun showAds() {
        // No container yet means the view is not created; the stored ad views wait for
        // onViewCreated.
        val container = llAds ?: return
        container.removeAllViews()
        listOfNotNull(viewAds1, viewAds2).forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            container.addView(it)
        }
        // The container hides when neither ad view is set.
        container.visibility = if (container.childCount > 0) View.VISIBLE else View.GONE
    }

    fun setDataAdapter(data: ArrayList<T>) {
        list = data
        // Drops selections whose files are absent from the new data. If {a, b} is selected and the
        // new data is [b, c], the selection becomes {b}.
        selected.retainAll(data.map { it.path }.toSet())
        rvGallery?.adapter?.notifyDataSetChanged()
        updateEmpty()
    }

    /**
     * Clears the selection without calling the activity, so the caller hides the bar itself.
     */
    fun hideChooseDelete() {
        selected.clear()
        rvGallery?.adapter?.notifyDataSetChanged()
    }

    fun deleteFileChoose() {
        // With nothing selected there is nothing to delete, and the bar is left as it is.
        if (selected.isEmpty()) return
        // An item leaves the list only if it is selected and its file is deleted. Unselected items
        // never touch the disk, and a file that fails to delete stays listed even though the
        // selection is cleared.
        list.removeAll { selected.contains(it.path) && File(it.path).delete() }
        selected.clear()
        rvGallery?.adapter?.notifyDataSetChanged()
        updateEmpty()
        act?.hideLayoutDelete()
    }

    private fun updateEmpty() {
        tvEmpty?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun toggle(item: T) {
        // remove returns false when the path is absent, so one call flips membership either way.
        if (!selected.remove(item.path)) selected.add(item.path)
        rvGallery?.adapter?.notifyDataSetChanged()
        // The bar shows the current count, so two selected paths give visibleLayoutDelete(2), and
        // an emptied selection hides the bar.
        if (selected.isEmpty()) act?.hideLayoutDelete() else act?.visibleLayoutDelete(selected.size)
    }

    inner class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val img: ImageView = v.findViewById(R.id.itemGalleryImg)
        val name: TextView = v.findViewById(R.id.itemGalleryTvName)
        val check: View = v.findViewById(R.id.itemGallerySelected)
    }

    inner class GalleryAdapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery, parent, false)
            // Makes cells square. A 900-pixel-wide parent with 3 columns gives 300-pixel rows,
            // while a single column or an unmeasured parent keeps the layout's height.
            if (spanCount > 1 && parent.width > 0) v.layoutParams.height = parent.width / spanCount
            return Holder(v)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = list[position]
            holder.name.text = item.name
            holder.check.visibility = if (selected.contains(item.path)) View.VISIBLE else View.GONE
            // Glide decodes the file itself for the thumbnail; tabs without thumbnails show a
            // fixed music icon.
            if (showThumbnail) Glide.with(holder.img).load(File(item.path)).centerCrop().into(holder.img)
            else holder.img.setImageResource(R.drawable.ic_gallery_music)
            holder.itemView.setOnClickListener {
                // While any path is selected, a tap toggles instead of opening, so deselecting the
                // last item ends selection mode.
                if (selected.isNotEmpty()) toggle(item) else listener?.onClickItem(item.path)
            }
            holder.itemView.setOnLongClickListener {
                // Returning true consumes the long press, so no click follows it.
                toggle(item)
                true
            }
        }

        override fun getItemCount(): Int = list.size
    }
}
