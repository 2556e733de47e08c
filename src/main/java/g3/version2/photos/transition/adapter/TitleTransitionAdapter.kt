/*
 * Shows a list of title strings in a RecyclerView and draws exactly one row as selected, in bold
 * and the selected color, with every other row plain. A tap first reports the row's position to
 * onItemClick, then moves the highlight through setIndexSelected1, which rebinds only the old and
 * new rows. listTitle and indexSelected are public, and nothing here notifies the adapter when
 * either is changed from outside.
 */
package g3.version2.photos.transition.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import g3.videoeditor.R
import g3.videoeditor.myinterface.OnItemClickSticker

import java.util.ArrayList

import mylibsutil.util.ExtraUtils

class TitleTransitionAdapter(private val activity: FragmentActivity) :
    RecyclerView.Adapter<TitleTransitionAdapter.ViewHolder>() {
    /**
     * Position drawn as selected. It starts at 0, so the first title is highlighted before any
     * tap.
     */
    var indexSelected = 0
    var onItemClick: OnItemClickSticker? = null
    var listTitle: ArrayList<String> = ArrayList()
    /**
     * Holds the position that was selected before the latest change, or -1 until the first change.
     */
    var indexUnSelect = -1
    val tag = "TextStickerAdapter"

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val txtTitle: TextView = view.findViewById(g3.module.pickimage.R.id.txtTitle)
        val rootView: FrameLayout = view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.rootView)
        val lineBottom: View = view.findViewById(R.id.lineBottom)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_title_library_preset, viewGroup, false)
        )

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.txtTitle.text = listTitle[position]

        // The listener is replaced on every bind, so a recycled row reports the position it was
        // last bound to.
        viewHolder.rootView.setOnClickListener {
            onItemClick?.OnItemClick(position)
            setIndexSelected1(position)
        }

        // Both branches set the color and the typeface, because a recycled holder may still carry
        // the other style.
        if (position == indexSelected) {
            viewHolder.txtTitle.setTextColor(
                ExtraUtils.getColor(
                    activity,
                    R.color.color_title_selected
                )
            )
            viewHolder.txtTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        } else {
            viewHolder.txtTitle.setTextColor(
                ExtraUtils.getColor(
                    activity,
                    R.color.color_title_none_selected
                )
            )
            viewHolder.txtTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }
    }

    /**
     * Example: with indexSelected 2 and a tap on row 5, row 2 is rebound plain and row 5 is
     * rebound bold. Tapping the row that is already selected notifies that row twice.
     */
    fun setIndexSelected1(indexSelect: Int) {
        indexUnSelect = indexSelected
        notifyItemChanged(indexUnSelect)
        indexSelected = indexSelect
        notifyItemChanged(indexSelected)
    }

    override fun getItemCount(): Int {
        return listTitle.size
    }
}
