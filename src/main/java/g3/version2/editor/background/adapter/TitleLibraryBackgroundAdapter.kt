/*
 * Shows folder titles as a row of tabs, using nameVi under a Vietnamese locale and nameEn
 * otherwise, with the selected title bold in the selected colour. A tap sends the position to
 * onItemClick and then to setIndexSelected1, which rebinds the old and new positions so only one
 * title stays highlighted. list is typed as nullable but is dereferenced with !!, so it must not
 * be null.
 */
package g3.version2.editor.background.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import g3.videoeditor.R
import g3.videoeditor.database.ListFolder
import g3.videoeditor.myinterface.OnItemClickSticker

import mylibsutil.util.ExtraUtils

class TitleLibraryBackgroundAdapter(
    private val activity: FragmentActivity,
    private val list: List<ListFolder>?,

) : RecyclerView.Adapter<TitleLibraryBackgroundAdapter.ViewHolder>() {
    val tag: String = "TextStickerAdapter"

    /**
     * Starting at 0 highlights the first title before any tap.
     */
    var indexSelected = 0
    var indexUnSelect = -1
    var onItemClick: OnItemClickSticker? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_title_library_preset, viewGroup, false);
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        if (ExtraUtils.isLocaleVn()) {
            viewHolder.txtTitle.text = list!![position].nameVi
        } else {
            viewHolder.txtTitle.text = list!![position].nameEn
        }
        viewHolder.rootView.setOnClickListener {
            if (onItemClick != null) {
                onItemClick!!.OnItemClick(position)
            }
            setIndexSelected1(position)
        }
        if (position == indexSelected) {
            viewHolder.txtTitle.setTextColor(ExtraUtils.getColor(activity, R.color.color_title_selected))
            viewHolder.txtTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        } else {

            viewHolder.txtTitle.setTextColor(ExtraUtils.getColor(activity, R.color.color_title_none_selected))
            viewHolder.txtTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

        }

    }


    /**
     * Example: with title 0 selected, tapping title 3 stores 0 in indexUnSelect and rebinds it in
     * the normal style, then stores 3 and rebinds it in bold. The parameter has the same name as
     * the field, so this. is needed to reach the field.
     */
    fun setIndexSelected1(indexSelected: Int) {
        indexUnSelect = this.indexSelected
        notifyItemChanged(indexUnSelect)
        this.indexSelected = indexSelected
        notifyItemChanged(indexSelected)
    }


    /**
     * Throws if list is null.
     */
    override fun getItemCount(): Int {
        return list!!.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtTitle: TextView
        val rootView: FrameLayout
        val lineBottom: View

        init {
            txtTitle = view.findViewById(g3.module.pickimage.R.id.txtTitle)
            rootView = view.findViewById(g3.videoeditor.videomaker.intromaker.R.id.rootView)
            lineBottom = view.findViewById(R.id.lineBottom)
        }
    }
}
