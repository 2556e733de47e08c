/*
 * Binds frame items into title rows, showing nameVi when ExtraUtils.isLocaleVn() returns true and
 * name otherwise. The selected row is marked by text color only: white for indexSelected, grey for
 * the rest. Clicks report the position to onItemClick and then move the selection through
 * setIndexSelected1, which rebinds only the old and new rows.
 */
package g3.videoeditor.frames

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import g3.videoeditor.R
import g3.videoeditor.database.ItemFrameModel
import g3.videoeditor.myinterface.OnItemClickSticker

import mylibsutil.util.ExtraUtils

class TitleLibraryFrameAdapter(
    private val activity: FragmentActivity,
    private val list: List<ItemFrameModel>
) :
    RecyclerView.Adapter<TitleLibraryFrameAdapter.ViewHolder>() {

    var indexSelected = 0
    var onItemClick: OnItemClickSticker? = null
    /**
     * Keeps the previous selection as set by setIndexSelected1; it is -1 until the first selection
     * change.
     */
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
            .inflate(R.layout.item_title_library_exposure, viewGroup, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        if (ExtraUtils.isLocaleVn()) viewHolder.txtTitle.text =
            list[position].nameVi else viewHolder.txtTitle.text = list[position].name
        viewHolder.rootView.setOnClickListener {
            onItemClick?.OnItemClick(position)
            setIndexSelected1(position)
        }

        // Color is set in both branches so a recycled holder drops the highlight of the row it
        // showed before.
        if (position == indexSelected) {
            viewHolder.txtTitle.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            viewHolder.txtTitle.setTextColor(Color.parseColor("#808080"))
        }
    }

    // Redraws both the previously selected row and the newly selected one
    fun setIndexSelected1(indexSelected1: Int) {
        // Tapping the row that is already selected notifies the same position twice and leaves the
        // selection unchanged.
        indexUnSelect = indexSelected
        notifyItemChanged(indexUnSelect)
        indexSelected = indexSelected1
        notifyItemChanged(indexSelected)
    }

    override fun getItemCount() = list.size
}
