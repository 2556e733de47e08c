/*
 * An open ViewHolder that adds nothing beyond holding the given item view.
 */
package g3.videoeditor.apdapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
