/*
 * Builds a selectable strip of overlay presets. Position 0 is a fixed "ORIGIN" entry, followed by
 * one entry for each file in each category of the preset library. The init block flattens the
 * library into listData, and getModeDrawAndAlpha parses each file's blend mode and alpha. Binding
 * sizes each card, loads its thumbnail from the download link with Glide, and styles it from the
 * inherited selection indices. Binding also reports the bound item's category through
 * onIndexCateChange.
 */
package g3.version2.editor

import android.graphics.Color
import android.graphics.PorterDuff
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
import com.google.android.material.card.MaterialCardView

import g3.version2.WidthHeight
import g3.version2.saveproject.itemData.ItemOverlayData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.apdapter.BaseAdapter
import g3.videoeditor.apdapter.BaseViewHolder
import g3.videoeditor.database.APIFactory
import g3.videoeditor.database.ItemPresetLibraryModel
import g3.videoeditor.database.PresetLibraryModel
import g3.videoeditor.util.AppUtil

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.ExtraUtils

/**
 * widthHeightItemOverlay is the pixel size forced onto every card at bind time, and activity
 * serves as the Glide and drawable context.
 */
class EditorOverlayAdapter(
    private val activity: MainEditorActivity,
    private val presetLibraryModel: PresetLibraryModel?,
    var widthHeightItemOverlay: WidthHeight
) : BaseAdapter() {
    var viewType = 0
    private var VIEW_TYPE_ORIGIN = 0
    private val VIEW_TYPE_OVERLAY: Int = 1
    /**
     * Index 0 is always the origin entry, and library files follow in category order.
     */
    var listData = ArrayList<ItemOverlayData>()
    /**
     * Optional callback. Binding checks isInitialized before calling it, so leaving it unset is
     * allowed.
     */
    lateinit var onIndexCateChange: (Int) -> Unit
    /**
     * Category of the most recently bound item. It starts at 0, so binding items of the first
     * category fires no callback.
     */
    var indexCate = 0

    init {
        viewType = VIEW_TYPE_ORIGIN
        listData.clear()
        listData.add(
            ItemOverlayData(
                PorterDuff.Mode.SRC,
                0,
                "ORIGIN",
                0,
                "",
                0
            )
        )
        // When the library or its item list is null, only the origin entry remains.
        if (presetLibraryModel != null && presetLibraryModel.getListItemPresetLibraryModel() != null) {
            var countCategory = 0
            // The counter starts at 1 before use, so indexCate is zero-based: the third category
            // gets 2.
            presetLibraryModel.getListItemPresetLibraryModel().forEach { item ->
                countCategory += 1
                val totalFile: Int = item.getTotalFile()
                for (index in 0 until totalFile) {
                    val itemOverlayData = getModeDrawAndAlpha(item, index)
                    // Download links are numbered from 1, so file index 0 requests link number 1.
                    itemOverlayData.link = APIFactory.getLinkDownloadLibraryPreset(presetLibraryModel, item, index + 1)
                    itemOverlayData.indexCate = countCategory - 1
                    // This is read before the add, so it equals the index the item will occupy;
                    // the first library file gets 1.
                    itemOverlayData.positionInAdapter = listData.size
                    item.getNameFolder()?.run {
                        itemOverlayData.folder = this
                    }
                    listData.add(itemOverlayData)
                }


            }

        }
        Log.d("GIOI", "listData[0] = " + listData.size)
        Log.d("GIOI", "listData[position].link = " + listData[0].link)
    }

    /**
     * The category's mode string holds one comma-separated segment per file, and each segment is
     * split on "-". The second field names the blend mode and the third gives alpha as a
     * percentage. For example, the segment "a-MULTIPLY-40" yields AppUtil.getModeRaw("MULTIPLY")
     * and alpha 40, which is later scaled to 102. Otherwise the mode defaults to OVERLAY and alpha
     * to the category default.
     */
    private fun getModeDrawAndAlpha(item: ItemPresetLibraryModel, currentPosition: Int): ItemOverlayData {
        var mode = PorterDuff.Mode.OVERLAY
        var alpha = item.getDefaultAlpha()
        if (item.getMode() != null) {
            val listModePreset: MutableList<String> = ArrayList()
            val modeText = item.getMode()!!
            val dataPreset = modeText.split(",")
            listModePreset.addAll(dataPreset)
            // Files beyond the number of segments keep the defaults.
            if (currentPosition < listModePreset.size) {
                val modePreset = listModePreset.get(currentPosition)
                val dataModePreset = modePreset.split("-")
                if (dataModePreset.size >= 2) {
                    val modePresetRaw = dataModePreset[1]
                    mode = AppUtil.getModeRaw(modePresetRaw)
                }
                if (dataModePreset.size >= 3) {
                    // toInt throws NumberFormatException if the third field is not an integer.
                    alpha = dataModePreset[2].toInt()
                }
            }
            // Converts the percentage to the 0–255 range and clamps it: 120 becomes 306, which is
            // capped at 255.
            alpha = (alpha * 2.55f).toInt()
            if (alpha > 255) {
                alpha = 255
            }
            if (alpha < 0) {
                alpha = 0
            }
        }

        // The caller fills in link, category, position and folder afterward.
        return ItemOverlayData(mode, alpha, "", -1, "", 0)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {

        val view: View
        if (viewType == VIEW_TYPE_ORIGIN) {
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_editor_overlay_origin, viewGroup, false)
        } else {
            // Inflate the custom layout
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_editor_overlay, viewGroup, false)
        }
        return ViewHolder(view)
    }

    /**
     * Only position 0 uses the origin layout; every other row gets the overlay layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return VIEW_TYPE_ORIGIN
        } else {
            return VIEW_TYPE_OVERLAY
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val viewHolder = baseViewHolder as ViewHolder
        // The size is reapplied on every bind because recycled views may carry other params.
        viewHolder.rootView.getLayoutParams().width = widthHeightItemOverlay.width
        viewHolder.rootView.getLayoutParams().height = widthHeightItemOverlay.height
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            viewHolder.rootView,
            object : OnCustomClickListener {
                override fun OnCustomClick(view: View, motionEvent: MotionEvent) {
                    // The external listener is notified first, and then the inherited selection
                    // index moves to this position.
                    onItemClick?.OnItemClick(position)
                    setIndexSelected1(position)
                }
            })
        if (position != 0) {
            // Labels start at "OV1" for the first library file. The bitmap is cleared so a
            // recycled view does not show its previous thumbnail while Glide loads.
            viewHolder.txtTitle.setText("OV" + position)
            viewHolder.imageView.setImageBitmap(null)
            Log.d("GIOI", "listData[position].link = " + listData[position].link)
            Glide.with(activity).load(listData[position].link)
                .placeholder(R.drawable.no_image)
                .into(viewHolder.imageView)
        } else {
            // The origin icon is a square half the card width: a 200 px card gives a 100 px icon.
            val size = (widthHeightItemOverlay.width * 0.5f).toInt()
            viewHolder.imageView.getLayoutParams().width = size
            viewHolder.imageView.getLayoutParams().height = size
        }

        // Selected cards get a colored stroke and white text, and the origin card also switches to
        // its selected icon.
        if (indexSelected1 == position) {
            viewHolder.rootView.setStrokeColor(Color.parseColor("#FF8585"))
            viewHolder.txtTitle.setBackgroundResource(R.drawable.border_text_item_selected)
            viewHolder.txtTitle.setTextColor(Color.WHITE)
            if (indexSelected1 == 0) {//truong hop origin
                viewHolder.imageView.setImageDrawable(
                    ExtraUtils.getDrawable(activity, R.drawable.ic_none_origin_selected)
                )
            }
        } else {
            viewHolder.rootView.setStrokeColor(Color.TRANSPARENT)
            viewHolder.txtTitle.setBackgroundResource(R.drawable.border_text_item)
            viewHolder.txtTitle.setTextColor(Color.parseColor("#2F2F2F"))
        }

        // The unselect index is consumed on the first bind that matches it and then reset to -1,
        // so later binds of that position skip this block.
        if (getIndexUnSelect() == position) {
            if (getIndexUnSelect() == 0) { // truong hop origin
                viewHolder.rootView.setStrokeColor(Color.TRANSPARENT)
                viewHolder.imageView.setImageDrawable(
                    ExtraUtils.getDrawable(
                        activity,
                        R.drawable.ic_none_origin_unselect
                    )
                )
                viewHolder.txtTitle.setBackgroundResource(R.drawable.border_text_item)
                viewHolder.txtTitle.setTextColor(Color.parseColor("#2F2F2F"))
            }
            setIndexUnSelect(-1)
        }

        // Download and VIP badges are hidden for every row.
        viewHolder.layoutIconDownload.visibility = View.GONE
        viewHolder.layoutIconVip.visibility = View.GONE

        // Xử lý logic cho listData
        val currentIndexCate = listData[position].indexCate
        // The callback fires whenever the bound item's category differs from the previous bind's.
        // Scrolling from the last file of category 0 to the first of category 1 reports 1. Binding
        // the origin entry reports 0, since its category field is 0.
        if (indexCate != currentIndexCate) {
            indexCate = currentIndexCate
            if (::onIndexCateChange.isInitialized) {
                onIndexCateChange.invoke(indexCate)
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
     * Both layouts must contain every id looked up here. The properties are non-null Kotlin types,
     * so a missing view throws when the holder is created.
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
