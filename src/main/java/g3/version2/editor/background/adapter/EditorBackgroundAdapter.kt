/*
 * Shows background items as cards of one fixed size, where position 0 is a separate origin card
 * with its own layout and a square icon, and every later position shows "OV" plus its position and
 * a picture loaded from the item's link with Glide. Card styling is driven by indexSelected1 and
 * indexUnSelect, which this class reads but does not declare. A tap sends the position to
 * onItemClick and then to setIndexSelected1. Binding also keeps indexCate in step with the
 * category of the item just bound and reports each change through onIndexCateChange.
 */
package g3.version2.editor.background.adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.card.MaterialCardView

import g3.version2.WidthHeight
import g3.version2.saveproject.itemData.ItemBackgroundData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.apdapter.BaseAdapter
import g3.videoeditor.apdapter.BaseViewHolder

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.ExtraUtils

class EditorBackgroundAdapter(
    private val activity: MainEditorActivity,
    val listData: ArrayList<ItemBackgroundData> ,
    var widthHeightItemOverlay:WidthHeight
) : BaseAdapter() {
    /**
     * Only position 0 gets this type, as decided in getItemViewType; every other position gets
     * VIEW_TYPE_OVERLAY.
     */
    private var VIEW_TYPE_ORIGIN = 0
    private val VIEW_TYPE_OVERLAY = 1
    /**
     * Category of the most recently bound item; because it starts at 0, binding an item of
     * category 0 first fires no callback.
     */
    var indexCate=0
    var viewType =VIEW_TYPE_ORIGIN
    /**
     * Optional: binding checks isInitialized before calling it, so leaving it unset is allowed.
     */
    lateinit var onIndexCateChange:(Int)->Unit

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // The origin layout is inflated only for position 0; all other positions share the
        // background item layout.
        val view: View = if (viewType==VIEW_TYPE_ORIGIN) {
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_editor_overlay_origin, viewGroup, false);
        } else {
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_editor_background, viewGroup, false);
        }
        return ViewHolder(view);
    }

    override fun getItemViewType(position: Int): Int {
       return if (position==0)  VIEW_TYPE_ORIGIN
        else VIEW_TYPE_OVERLAY

    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as ViewHolder
        // Every card takes its size from widthHeightItemOverlay on each bind, so a new value shows
        // only on cards that are bound again.
        holder.rootView.layoutParams.width = widthHeightItemOverlay.width
        holder.rootView.layoutParams.height = widthHeightItemOverlay.height
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            holder.rootView,
            object : OnCustomClickListener {
                override fun OnCustomClick(
                    v: View?,
                    event: MotionEvent?
                ) {
                    if (onItemClick != null) {
                        onItemClick!!.OnItemClick(position)
                    }

                    setIndexSelected1(position)
                }
            })
        if (position!=0) {
            holder.txtTitle.setText("OV" + (position))
            holder.imageView.setImageBitmap(null)
            Log.d("GIOI", "listData[position].link = " + (listData[position].link))
            Glide.with(activity)
                .load(listData[position].link)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.no_image)
                .into(holder.imageView)
        } else {
            // The origin icon is a square half the card width, e.g. a card 200 wide gives a 100 by
            // 100 icon.
            val size = (widthHeightItemOverlay.width * 0.5f).toInt()
            holder.imageView.layoutParams.width = size
            holder.imageView.layoutParams.height = size
        }
        // The selected card gets a coloured stroke, the selected title background and white text;
        // the origin card also switches to its selected icon.
        if (indexSelected1 == position) {
            holder.rootView.strokeColor = Color.parseColor("#FF8585")
            holder.txtTitle.setBackgroundResource(R.drawable.border_text_item_selected)
            holder.txtTitle.setTextColor(Color.WHITE)
            if (indexSelected1 == 0) {

             holder.imageView.setImageDrawable(ExtraUtils.getDrawable(activity, R.drawable.ic_none_origin_selected))
            }
        } else {
            holder.rootView.strokeColor = Color.TRANSPARENT
            holder.txtTitle.setBackgroundResource(R.drawable.border_text_item)
            holder.txtTitle.setTextColor(Color.parseColor("#2F2F2F"))

        }
        // Runs after the selection styling, so for position 0 it overrides it with the unselected
        // look; indexUnSelect is reset to -1, so this applies only on the first bind that sees it.
        // For other positions the else branch above has already set the plain style.
        if (indexUnSelect == position) {
            if (indexUnSelect == 0) {
                holder.rootView.strokeColor = Color.TRANSPARENT
               holder. imageView.setImageDrawable(ExtraUtils.getDrawable(activity, R.drawable.ic_none_origin_unselect))
                holder.txtTitle.setBackgroundResource(R.drawable.border_text_item)
                holder.txtTitle.setTextColor(Color.parseColor("#2F2F2F"))
            }
            indexUnSelect = -1
        }
        // Download and VIP badges are hidden on every bind.
        holder.layoutIconDownload.visibility = View.GONE
        holder.layoutIconVip.visibility = View.GONE

        // Example: indexCate is 0 and an item with category 2 is bound, so indexCate becomes 2 and
        // onIndexCateChange(2) runs once. Further items of category 2 trigger nothing until an
        // item of another category is bound, whichever direction the list scrolls.
        val indexCateNew = listData[position].indexCate
        if(indexCate!=indexCateNew) {
            indexCate=indexCateNew
            if (::onIndexCateChange.isInitialized) {
                onIndexCateChange(indexCate)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)

    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)

    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Every id must exist in both item layouts, because findViewById results are assigned to
     * non-null properties and a missing view makes construction fail.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val txtTitle: TextView = view.findViewById(g3.module.pickimage.R.id.txtTitle)
        val rootView: MaterialCardView = view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.rootView)
        val viewSelect: FrameLayout = view.findViewById(R.id.viewSelect)
        val layoutIconDownload: LinearLayout = view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.layoutIconDownload)
        val layoutIconVip: LinearLayout = view.findViewById(R.id.layoutIconVip)
        val progressBarDownload: ProgressBar = view.findViewById(R.id.progressBarDownload)
        val imageView: ImageView = view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.imageView)
        val iconDownload: ImageView = view.findViewById(R.id.iconDownload)
    }
}
