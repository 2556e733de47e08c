/*
 * Binds a list of ItemDataTransition into a RecyclerView of fixed-size cards. Position 0 uses an
 * origin layout showing a none icon. Every other position loads an animated GIF cover with Glide
 * and shows its English name. Selection is read through getIndexSelected1 and getIndexUnSelect. A
 * tap calls onItemClicks and then setIndexSelected1. When the selected item is a server item with
 * no extract folder yet, its progress ring is handed to updateProgress for the caller to drive.
 * While rows are bound, a change of category is also reported through onIndexCateChange.
 */
package g3.version2.photos.transition.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dinuscxj.progressbar.CircleProgressBar
import com.google.android.material.card.MaterialCardView

import g3.version2.WidthHeight
import g3.version2.photos.transition.EditorTransition
import g3.version2.photos.transition.ItemDataTransition
import g3.version2.photos.transition.TypeTransition
import g3.version2.photos.transition.enum_.TypeTransitionSever
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.apdapter.BaseAdapter
import g3.videoeditor.apdapter.BaseViewHolder

import java.io.File
import java.util.ArrayList

import mylibsutil.util.ExtraUtils

class TransitionDataAdapter(
    private val listData: ArrayList<ItemDataTransition>,
    private val activity: MainEditorActivity,
    var widthHeightItemOverlay: WidthHeight,
    private val onItemClicks: (Int, ItemDataTransition) -> Unit,
    private val updateProgress: (proGressDialog: CircleProgressBar) -> Unit
) : BaseAdapter() {

    /**
     * getItemViewType picks the type by position: 0 gets the origin layout and any other position
     * gets the transition layout.
     */
    private var VIEW_TYPE_ORIGIN = 0
    private val VIEW_TYPE_OVERLAY = 1
    /**
     * Category of the most recently bound row. Each bind compares against it, so onIndexCateChange
     * fires only when a bound row's indexCate differs. For example, moving from category 0 rows
     * onto the first category 1 row fires once, and scrolling back fires again.
     */
    var indexCate: Int = 0
    public var viewType: Int = VIEW_TYPE_ORIGIN
    /**
     * Checked with isInitialized before use, so leaving it unset only skips the callback.
     */
    lateinit var onIndexCateChange: (ItemDataTransition) -> Unit

    class ViewHolder(
        view: View
    ) : BaseViewHolder(view) {

        val txtTitle: TextView = view.findViewById(g3.module.pickimage.R.id.txtTitle)
        val rootView: MaterialCardView = view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.rootView)
        val viewSelect: FrameLayout = view.findViewById(R.id.viewSelect)
        val layoutIconDownload: LinearLayout =
            view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.layoutIconDownload)
        val viewProgress = view.findViewById<RelativeLayout>(R.id.viewProgress)
        val progressDownloadFile = view.findViewById<CircleProgressBar>(R.id.progressDownloadFile)
        val layoutIconVip = view.findViewById<LinearLayout>(R.id.layoutIconVip)
        val progressBarDownload = view.findViewById<ProgressBar>(R.id.progressBarDownload)
        val imageView: ImageView = view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.imageView)
        val iconDownload: ImageView = view.findViewById(R.id.iconDownload)
        val loading: LottieAnimationView = view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.loading)
        val imageStar: ImageView = view.findViewById(R.id.imageStar)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {

        return if (viewType == VIEW_TYPE_ORIGIN) {
            ViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_editor_overlay_origin, viewGroup, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_transiton, viewGroup, false)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_ORIGIN else VIEW_TYPE_OVERLAY
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {

        val holder: ViewHolder = baseViewHolder as ViewHolder
        // The card size is reapplied from widthHeightItemOverlay on every bind, so assigning a new
        // WidthHeight resizes the cards once they are rebound.
        holder.rootView.layoutParams.width = widthHeightItemOverlay.width
        holder.rootView.layoutParams.height = widthHeightItemOverlay.height

        var transition = listData[position]

        // The tap reports the item before the selection moves, so the callback runs while the old
        // selection is still in place.
        holder.rootView.setOnClickListener {
            onItemClicks.invoke(position, transition)
            setIndexSelected1(position)
        }
        // Position 0 skips the cover, title and download-icon setup. Its image comes only from the
        // selection branches below.
        if (position != 0) {

            val linkCover = transition.linkCover
            // Shown again for a recycled holder whose earlier cover had hidden it.
            holder.loading.visibility = View.VISIBLE
            // Both listener methods return false, so Glide still puts the result into imageView.
            // The loading animation is hidden only on success and stays visible after a failed
            // load.
            Glide.with(activity)
                .asGif()
                .load(linkCover)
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
                        holder.loading.visibility = View.GONE
                        return false
                    }
                })
                .into(holder.imageView)

            // For server items, the download icon depends on the extract folder. For all other
            // items it is hidden.
            if (transition.typeTransition == TypeTransition.SEVER(TypeTransitionSever.SEVER)) {
                loadItemServer(transition, position, holder)
            } else {
                holder.layoutIconDownload.visibility = View.GONE
                holder.txtTitle.text = transition.nameEn
            }


        }

        // Selected style: a fixed stroke color, the selected text background and white text.
        if (getIndexSelected1() == position) {
            holder.rootView.strokeColor = Color.parseColor("#FF8585")
            holder.txtTitle.setBackgroundResource(R.drawable.border_text_item_selected)
            holder.txtTitle.setTextColor(Color.WHITE)

            // Only the origin row swaps to its selected none icon; other rows keep their GIF
            // cover.
            if (getIndexSelected1() == 0) {
                holder.imageView.setImageDrawable(
                    ExtraUtils.getDrawable(
                        activity,
                        R.drawable.ic_none_origin_selected
                    )
                )
            }

            if (transition.typeTransition == TypeTransition.SEVER(TypeTransitionSever.SEVER)) {
                // The path is built as folder/nameEn/indexItem. For example, nameEn "Fade" with
                // indexItem 3 checks mPathFolderExtract + "/Fade/3". If the folder is missing, the
                // progress view is shown and updateProgress receives the ring on every bind of
                // this row.
                if (isFolderExists(EditorTransition.mPathFolderExtract + "/" + transition.nameEn + "/" + transition.indexItem)) {
                    holder.layoutIconDownload.visibility = View.GONE
                    holder.viewProgress.visibility = View.GONE
                } else {
                    updateProgress.invoke(holder.progressDownloadFile)
                    holder.viewProgress.visibility = View.VISIBLE
                    holder.layoutIconDownload.visibility = View.GONE
                }
            } else {
                holder.viewProgress.visibility = View.GONE
            }
        } else {
            // Unselected rows reset the stroke to 0 and the text style, because holders are reused
            // between positions.
            holder.viewProgress.visibility = View.GONE
            holder.rootView.strokeColor = 0
            holder.txtTitle.setBackgroundResource(R.drawable.border_text_item)
            holder.txtTitle.setTextColor(Color.parseColor("#2F2F2F"))
        }

        // The row that was just unselected gets one extra pass. For the origin row, this restores
        // the unselected icon, which the plain branch above does not touch. The index is then
        // cleared to -1, so later binds skip this block.
        if (getIndexUnSelect() == position) {

            if (getIndexUnSelect() == 0) {
                holder.rootView.strokeColor = 0
                holder.imageView.setImageDrawable(
                    ExtraUtils.getDrawable(
                        activity,
                        R.drawable.ic_none_origin_unselect
                    )
                )
                holder.txtTitle.setBackgroundResource(R.drawable.border_text_item)
                holder.txtTitle.setTextColor(Color.parseColor("#2F2F2F"))
            }
            setIndexUnSelect(-1)
        }

        // The VIP badge is hidden for every row.
        holder.layoutIconVip.visibility = View.GONE
        val indexCate = listData[position].indexCate
        if (this.indexCate != indexCate) {
            this.indexCate = indexCate
            if (this::onIndexCateChange.isInitialized) {
                onIndexCateChange.invoke(transition)
            }
        }
    }

    /**
     * Only existence is checked, so a plain file or an empty folder at that path also counts as
     * present.
     */
    fun isFolderExists(link: String): Boolean {
        val file = File(link)
        return file.exists()
    }

    /**
     * Hides the download icon once the item's extract folder exists and shows it otherwise, then
     * sets the title.
     */
    private fun loadItemServer(
        item: ItemDataTransition,
        position: Int,
        viewHolder: ViewHolder
    ) {
        if (isFolderExists(EditorTransition.mPathFolderExtract + "/" + item.nameEn + "/" + item.indexItem)) {
            viewHolder.layoutIconDownload.visibility = View.GONE
        } else {
            viewHolder.layoutIconDownload.visibility = View.VISIBLE
        }

        viewHolder.txtTitle.text = item.nameEn
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Both window callbacks only delegate to the base adapter.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }
}
