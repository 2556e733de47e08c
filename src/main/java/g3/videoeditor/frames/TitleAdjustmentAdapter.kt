/*
 * Binds a list of title strings into rows and highlights one selected row in white bold, with the
 * others in grey normal weight. A tap on a row first reports its position to onItemClick, then
 * calls setIndexSelected1. That method stores the new index and asks for rebinds of the old and
 * new rows, so onBindViewHolder restyles only those two. indexSelected is the state shared between
 * binding and clicks.
 */
package g3.videoeditor.frames

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.videoeditor.R
import g3.videoeditor.myinterface.OnItemClickSticker

class TitleAdjustmentAdapter(
    private val list: ArrayList<String>,
    private val width: Int
) :
    RecyclerView.Adapter<TitleAdjustmentAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first title shows as selected before any tap.
     */
    var indexSelected = 0
    var onItemClick: OnItemClickSticker? = null
    var indexUnSelect = -1
    val tag = "TextStickerAdapter"

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtTitle: TextView = view.findViewById(R.id.txtTitle)
        val rootView: FrameLayout = view.findViewById(R.id.rootView)
        val lineBottom: View = view.findViewById(R.id.lineBottom)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_title_library_text_adj, viewGroup, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        viewHolder.txtTitle.text = list[position]
        // The listener runs before the selection moves, so inside it indexSelected still holds the
        // previously selected row.
        viewHolder.rootView.setOnClickListener {
            onItemClick?.OnItemClick(position)
            setIndexSelected1(position)
        }

        // Both branches set color and typeface because a recycled holder keeps the style of the
        // row it last showed.
        if (position == indexSelected) {
            viewHolder.txtTitle.setTextColor(Color.parseColor("#FFFFFF"))
            viewHolder.txtTitle.setTypeface(viewHolder.txtTitle.getTypeface(), Typeface.BOLD)
        } else {
            viewHolder.txtTitle.setTextColor(Color.parseColor("#808080"))
            // A bold typeface passed with NORMAL stays bold, so the normal one is made from it.
            viewHolder.txtTitle.setTypeface(Typeface.create(viewHolder.txtTitle.getTypeface(), Typeface.NORMAL))
        }
    }

    // Redraws both the previously selected row and the newly selected one
    fun setIndexSelected1(indexSelected1: Int) {
        indexUnSelect = indexSelected
        notifyItemChanged(indexUnSelect)
        indexSelected = indexSelected1
        notifyItemChanged(indexSelected)
    }

    override fun getItemCount() = list.size
}
