/*
 * Binds each TopAppDataModel to a row with an icon and a name, and reports taps with the bound
 * item. The adapter keeps the caller's list itself, so changes to that list need a notify call
 * from its owner.
 */
package g3.videov2.module.uihome.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.TopAppDataModel

class TopAppAdapter(
    private val list: ArrayList<TopAppDataModel>,
    private val onClick: (TopAppDataModel) -> Unit
) : RecyclerView.Adapter<TopAppAdapter.Holder>() {

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val icon: ImageView = v.findViewById(R.id.itemTopAppImg)
        val name: TextView = v.findViewById(R.id.itemTopAppTvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_top_app, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.name.text = item.topAppName
        // Glide loads topAppIcon into the icon, tied to that view.
        Glide.with(holder.icon).load(item.topAppIcon).into(holder.icon)
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = list.size
}
