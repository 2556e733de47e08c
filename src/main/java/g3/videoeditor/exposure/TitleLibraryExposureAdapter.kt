/*
 * Keeps one selected index, starting at the first title, and draws each row from it. The selected
 * row gets white text and a visible line; the others get grey text with the line hidden. A tap
 * moves the index, rebinds the old and new rows, then hands the new position to the listener set
 * through setOnItemClick.
 */
package g3.videoeditor.exposure

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.videoeditor.R
import g3.videoeditor.database.ExposureModel
import g3.videoeditor.myinterface.OnItemClickSticker
import mylibsutil.util.ExtraUtils

/** Category titles of the exposure library; a tap selects the title and reports its position. */
class TitleLibraryExposureAdapter(
    private val context: Context,
    private val list: List<ExposureModel.ItemExposureModel>
) : RecyclerView.Adapter<TitleLibraryExposureAdapter.ViewHolder>() {
    private var onItemClick: OnItemClickSticker? = null
    private var positionSelected = 0

    fun setOnItemClick(onItemClick: OnItemClickSticker) {
        this.onItemClick = onItemClick
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtTitle: TextView = view.findViewById(R.id.exposureTxtTitle)
        val lineBottom: View = view.findViewById(R.id.exposureLineBottom)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_title_exposure, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.txtTitle.text = if (ExtraUtils.isLocaleVn()) item.nameVi else item.name
        val selected = position == positionSelected
        holder.txtTitle.setTextColor(if (selected) Color.WHITE else Color.GRAY)
        // INVISIBLE rather than GONE keeps the line's space, so rows don't change height when the
        // selection moves.
        holder.lineBottom.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            val old = positionSelected
            // Read at click time, since the row may have moved since this bind.
            positionSelected = holder.adapterPosition
            notifyItemChanged(old)
            notifyItemChanged(positionSelected)
            // Tapping the already selected row rebinds it twice and still reports its position.
            onItemClick?.OnItemClick(positionSelected)
        }
    }

    override fun getItemCount() = list.size
}
