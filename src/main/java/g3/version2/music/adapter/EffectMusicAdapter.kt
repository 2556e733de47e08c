/*
 * Binds each name from listEffect into a TextView. A click moves the highlight with
 * setPositionClick, then reports the effect and its position to the callback. positionClick starts
 * at 0, so the first effect is highlighted before any click.
 */
package g3.version2.music.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.voicechanger.manager.ItemEffect
import g3.videoeditor.R

/** The voice effects as a row of names; the clicked one is highlighted and reported. */
class EffectMusicAdapter(private val listEffect: ArrayList<ItemEffect>) :
    RecyclerView.Adapter<EffectMusicAdapter.ViewHolder>() {

    interface OnClickCallback {
        fun onEffectClicked(effect: ItemEffect, position: Int)
    }

    private var callback: OnClickCallback? = null
    private var positionClick = 0

    fun setCallback(callback: OnClickCallback) {
        this.callback = callback
    }

    fun setPositionClick(position: Int) {
        val old = positionClick
        positionClick = position
        // Only the previously highlighted row and the newly highlighted row are rebound.
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    class ViewHolder(val txtName: TextView) : RecyclerView.ViewHolder(txtName)

    /**
     * The item layout's root must be a TextView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_effect_music, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txtName.text = listEffect[position].name
        holder.txtName.isSelected = position == positionClick
        holder.txtName.setTextColor(if (position == positionClick) Color.WHITE else Color.GRAY)
        holder.txtName.setOnClickListener {
            // The position is read at click time, not at bind time, because rows can move after
            // binding; NO_POSITION means the row is not laid out or is being removed.
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            setPositionClick(index)
            callback?.onEffectClicked(listEffect[index], index)
        }
    }

    override fun getItemCount() = listEffect.size
}
