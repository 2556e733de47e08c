/*
 * Binds rows where typeItem decides the cell kind. View type 1 inflates an ad cell hosting a
 * borrowed ad view, and view type 0 inflates a template cell filled through Glide. Ad views must
 * be given through setViewAds before the cells bind. The click callback receives a template-only
 * index together with TYPE_ITEM.
 */
package g3.videov2.module.uihome.template.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.template.firebase.entities.Database
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.firebase.entities.ListDatum.TypeTemplate

/**
 * Grid of one category: template cells (thumbnail under startLink, name, VIP badge) and full-width ad cells,
 * which take the two shared ad views in turn (none when no ad views are set: the cell stays empty, 0 high).
 * A tap reports the template's position among the templates alone (ad cells not counted).
 */
class DataTemplateAdapter(
    private val startLink: String,
    database: Database,
    private val items: ArrayList<ListDatum>,
    private val onClick: (Int, TypeTemplate) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Nothing is rebound here, so only cells bound after this call show the ads.
     */
    fun setViewAds(ads1: LinearLayout, ads2: LinearLayout) {
        viewAds1 = ads1
        viewAds2 = ads2
    }

    /**
     * A null typeItem counts as a template cell.
     */
    private fun isAds(position: Int) = items[position].typeItem == TypeTemplate.TYPE_ADS

    override fun getItemViewType(position: Int) = if (isAds(position)) 1 else 0

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.item_ads_template else R.layout.item_data_template
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (isAds(position)) {
            (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
            // The ad item layout's root must be a FrameLayout for this cast.
            val container = view as FrameLayout
            // Clears whatever a recycled holder was showing before.
            container.removeAllViews()
            // Alternates by counting the ad rows above this one: the first ad gets viewAds1, the
            // second viewAds2, the third viewAds1 again. Moving a view here empties the cell that
            // held it before.
            val ads = if ((0 until position).count { isAds(it) } % 2 == 0) viewAds1 else viewAds2
            if (ads != null) {
                (ads.parent as? ViewGroup)?.removeView(ads)
                container.addView(ads)
            }
            return
        }
        val item = items[position]
        val thumb = view.findViewById<ImageView>(R.id.imgThumbTemplate)
        // A null thumb shows the built-in drawable. Otherwise the URL is startLink and thumb
        // joined as they are, with no separator added.
        if (item.thumb == null) thumb.setImageResource(R.drawable.template_thumb)
        else Glide.with(view).load(startLink + item.thumb).placeholder(R.drawable.template_thumb).into(thumb)
        view.findViewById<TextView>(R.id.txtNameTemplate).text = item.description
        view.findViewById<View>(R.id.txtVipTemplate).visibility = if (item.vip) View.VISIBLE else View.GONE
        view.setOnClickListener {
            // The position is read at click time, so a moved row reports where it is now;
            // NO_POSITION, while the row is being removed, is ignored.
            val pos = holder.adapterPosition
            // Ad rows above the tapped row are not counted. With rows [T, Ad, T, T], tapping
            // position 3 reports 2.
            if (pos != RecyclerView.NO_POSITION) onClick((0 until pos).count { !isAds(it) }, TypeTemplate.TYPE_ITEM)
        }
    }
}
