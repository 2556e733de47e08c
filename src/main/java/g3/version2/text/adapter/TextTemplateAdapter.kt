/*
 * Shows text-style templates as fixed-size cards whose cover images Glide loads from links that
 * APIFactory builds from the style, the template list and a 1-based index. Each bind also builds
 * the JSON and texture links for that index, and tapping a card passes them with its position to
 * onItemClick. Selection is held as the tapped card's JSON link, and a card shows viewSelect when
 * its own JSON link equals it. positionSelect only tells setItemSelect which two cards to rebind.
 */
package g3.version2.text.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.version2.text.entities.ListDatumTemplate
import g3.version2.text.entities.TextStyle
import g3.videoeditor.R
import g3.videoeditor.database.APIFactory

class TextTemplateAdapter(
    private val activity: Activity,
    private val textStyle: TextStyle,
    private val listDatumTemplate: ListDatumTemplate,
    private val widthItem: Int,
    private val heightView: Int,
    private val onItemClick: (link: String, linkTexture: String, position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Only used to find the previously selected card so it can be refreshed; it holds -1 before
     * the first tap.
     */
    var positionSelect = -1
    /**
     * Holds the JSON link of the last tapped card, and every card whose JSON link equals it is
     * drawn as selected.
     */
    var linkSelect = ""

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolderBubble {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_text_style, viewGroup, false)
        return ViewHolderBubble(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is ViewHolderBubble) {
            viewHolder.rootView.layoutParams.width = widthItem
            viewHolder.rootView.layoutParams.height = heightView

            // The none view is hidden on every bind, so each position is shown as a template.
            viewHolder.llViewItem.visibility = View.VISIBLE
            viewHolder.llViewNone.visibility = View.GONE

            // Adapter positions are 0-based but the links use i + 1, so position 0 loads the
            // template at index 1.
            val link = APIFactory.getLinkDownloadCoverTextStyle(textStyle, listDatumTemplate, i + 1)
            val linkJson = APIFactory.getLinkDownloadJsonTextStyle(textStyle, listDatumTemplate, i + 1)
            val linkTexture = APIFactory.getLinkDownloadTextureTextStyle(textStyle, listDatumTemplate, i + 1)

            // Cleared first so a recycled holder does not show the previous cover while the new
            // one loads; its earlier load is cancelled, so that cover can't arrive later.
            Glide.with(activity).clear(viewHolder.coverTarget)
            viewHolder.imageView.setImageBitmap(null)
            Log.d("LOC_VP_SSS","link="+link)
            // The target is kept on the holder so that the holder's next bind can clear it.
            // onLoadCleared does nothing because the image was already reset above.
            viewHolder.coverTarget = Glide.with(activity).load(link).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    viewHolder.imageView.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

            // The order is callback, then linkSelect, then a rebind of the new and old positions,
            // so both cards redraw against the new selection.
            viewHolder.rootView.setOnClickListener {
                onItemClick.invoke(linkJson,linkTexture,i)
                linkSelect = linkJson
                setItemSelect(i)
            }
            if (linkSelect == linkJson) {
                viewHolder.viewSelect.visibility = View.VISIBLE
            } else {
                viewHolder.viewSelect.visibility = View.GONE
            }
        }
    }

    private fun setItemSelect(position: Int) {
        val oldPosition = positionSelect
        positionSelect = position
        notifyItemChanged(position)
        notifyItemChanged(oldPosition)
    }

    override fun getItemCount(): Int {
        // The count comes from the template list's total rather than from a loaded list, and a
        // null total throws here.
        return listDatumTemplate.total!!
    }

    /**
     * rootView and imageView are looked up through another package's R class, and the rest through
     * this module's.
     */
    class ViewHolderBubble(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: FrameLayout
        val viewSelect: FrameLayout
        val rootViewItemBubble: LinearLayout
        val imageView: ImageView
        val llViewNone: LinearLayout
        val llViewItem: LinearLayout
        var coverTarget: CustomTarget<Drawable>? = null

        init {
            rootView = view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.rootView)
            viewSelect = view.findViewById(R.id.viewSelect)
            rootViewItemBubble = view.findViewById(R.id.rootViewItemBubble)
            imageView = view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.imageView)
            llViewNone = view.findViewById(R.id.llViewNone)
            llViewItem = view.findViewById(R.id.llViewItem)
        }
    }
}
