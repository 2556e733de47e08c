/*
 * Shows the titles with one selected index that starts at 0. The highlight is the TextView's
 * selected state. setIndexSelected1 lets the owner move the highlight and rebinds all rows; a tap
 * also goes through it before reporting.
 */
package g3.videov2.module.uihome.template.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.uihome.R

/** Category titles in a row; the selected one is highlighted, a tap selects it and reports its position. */
class TitleTemplateVideoAdapter(
    private val listTitle: ArrayList<String>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<TitleTemplateVideoAdapter.Holder>() {
    /**
     * Not bounds-checked: an index past the list highlights no title.
     */
    private var indexSelected = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val txtTitle: TextView = view.findViewById(R.id.txtTitleTemplate)
    }

    fun setIndexSelected1(index: Int) {
        indexSelected = index
        // A full rebind clears the old highlight and sets the new one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_title_template, parent, false))

    override fun getItemCount() = listTitle.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.txtTitle.text = listTitle[position]
        holder.txtTitle.isSelected = position == indexSelected
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            // Taps on a row being removed are ignored.
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // Selecting before reporting means the callback already sees the new highlight.
            setIndexSelected1(pos)
            onClick(pos)
        }
    }
}
