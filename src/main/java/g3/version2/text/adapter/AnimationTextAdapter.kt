/*
 * Lists text animations in a RecyclerView as fixed-size cards and tracks which one is selected.
 * The item at position 0 gets its own layout and is drawn as a "none" entry with a local icon.
 * Every later item shows its title and a GIF that Glide fetches from a path built from the item's
 * type. Tapping a card reports its position and item to onClickItem, then stores that position and
 * rebinds the whole list, so only that card carries the selected stroke and title styling.
 */
package g3.version2.text.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.card.MaterialCardView

import g3.version2.WidthHeight
import g3.version2.text.ConfigDataText
import g3.videoeditor.R

import kotlinx.android.extensions.LayoutContainer

import mylibsutil.util.ExtraUtils

class AnimationTextAdapter<T>(
    private val animationIn: ArrayList<ConfigDataText.DataTextAnimation<T>>,
    private var widthHeightItemOverlay: WidthHeight,
    private val onClickItem: (Int, ConfigDataText.DataTextAnimation<T>) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var VIEW_TYPE_ORIGIN = 0
    private val VIEW_TYPE_OVERLAY = 1
    /**
     * Starts at 0, so the "none" entry is drawn as selected until another card is tapped.
     */
    private var positionSelect = 0
    var viewType = VIEW_TYPE_ORIGIN
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType, so only position 0 gets the origin layout.
        // Both layouts must contain rootView, layoutIconDownload, txtTitle and imageView, because
        // container looks all of them up.
        val view = if (viewType == VIEW_TYPE_ORIGIN)
            LayoutInflater.from(parent.context).inflate(R.layout.item_editor_overlay_origin, parent, false)
        else
            LayoutInflater.from(parent.context).inflate(R.layout.item_transiton, parent, false)
        return LibHolder<T>(view)
    }

    /**
     * The cast holds because onCreateViewHolder only creates LibHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LibHolder<T>).container(position)
    }

    override fun getItemCount(): Int {
        return animationIn.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_ORIGIN else VIEW_TYPE_OVERLAY
    }

    inner class LibHolder<U>(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * Runs on every bind, including binds of recycled holders, so each branch below sets every
         * styled property it touches. Otherwise a holder reused from a selected card would keep
         * its stroke and title colours.
         */
        fun container(position: Int) {
            containerView.findViewById<MaterialCardView>(R.id.rootView).layoutParams.width = widthHeightItemOverlay.width
            containerView.findViewById<MaterialCardView>(R.id.rootView).layoutParams.height = widthHeightItemOverlay.height
            containerView.findViewById<LinearLayout>(R.id.layoutIconDownload).visibility = View.GONE
            val item = animationIn[position]
            // The listener captures this bind's position and item, and the next bind replaces it,
            // so it stays current only while the list is not changed without a rebind.
            containerView.findViewById<MaterialCardView>(R.id.rootView).setOnClickListener {
                onClickItem.invoke(position, item)
                // For example, tapping card 3 while card 0 is selected calls onClickItem(3, item),
                // sets positionSelect to 3 and rebinds every card. Card 0 switches to its
                // unselected icon and transparent stroke, and card 3 gains the selected stroke and
                // title.
                setPositionSelect(position)
            }
            if (position != 0) {
                containerView.findViewById<TextView>(R.id.txtTitle).text = item.title
                val pathDownload =
                    "https://media.example/Video/App/sample.app/animation/${item.type}.gif"
                // Both listener methods return false, which leaves Glide's normal handling in
                // place, so the loaded GIF or the failure result is applied to imageView as usual.
                Glide.with(itemView.context)
                    .asGif()
                    .load(pathDownload)
                    .listener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: GifDrawable?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                    .into(containerView.findViewById<ImageView>(R.id.imageView))
            }
            // Position 0 never loads a GIF, so its image is set below from a local drawable chosen
            // by selection state.
            if (position > 0) {
                if (positionSelect == position) {
                    containerView.findViewById<MaterialCardView>(R.id.rootView).setStrokeColor(Color.parseColor("#FF8585"))
                    containerView.findViewById<TextView>(R.id.txtTitle).setBackgroundResource(R.drawable.border_text_item_selected)
                    containerView.findViewById<TextView>(R.id.txtTitle).setTextColor(Color.WHITE)
                } else {
                    // A fully transparent stroke color hides the stroke.
                    containerView.findViewById<MaterialCardView>(R.id.rootView).setStrokeColor(Color.TRANSPARENT)
                    containerView.findViewById<TextView>(R.id.txtTitle).setBackgroundResource(R.drawable.border_text_item)
                    containerView.findViewById<TextView>(R.id.txtTitle).setTextColor(Color.parseColor("#2F2F2F"))
                }
            } else {
                // The first item is the "none" entry, shown with its own icon
                if (positionSelect == 0) {
                    containerView.findViewById<MaterialCardView>(R.id.rootView).setStrokeColor(Color.parseColor("#FF8585"))
                    containerView.findViewById<ImageView>(R.id.imageView).setImageDrawable(ExtraUtils.getDrawable(itemView.context, R.drawable.ic_none_origin_selected))
                    containerView.findViewById<TextView>(R.id.txtTitle).setBackgroundResource(R.drawable.border_text_item_selected)
                    containerView.findViewById<TextView>(R.id.txtTitle).setTextColor(Color.WHITE)
                } else {
                    containerView.findViewById<MaterialCardView>(R.id.rootView).setStrokeColor(Color.TRANSPARENT)
                    containerView.findViewById<ImageView>(R.id.imageView).setImageDrawable(ExtraUtils.getDrawable(itemView.context, R.drawable.ic_none_origin_unselect))
                    containerView.findViewById<TextView>(R.id.txtTitle).setBackgroundResource(R.drawable.border_text_item)
                    containerView.findViewById<TextView>(R.id.txtTitle).setTextColor(Color.parseColor("#2F2F2F"))
                }
            }
        }
    }

    fun setPositionSelect(position: Int) {
        positionSelect = position
        notifyDataSetChanged()
    }
}
