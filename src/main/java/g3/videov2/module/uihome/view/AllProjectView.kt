/*
 * Grid of saved projects whose selection drives the home activity's delete bar. toggle,
 * setListProject, show and back handling all go through setSelection. setSelection copies the
 * list, redraws every cell and tells UiHomeActivity to show the bar with the count or to hide it.
 * Until setMUiHomeActivity is called, taps can only select, because opening a project and bar
 * updates go through null-safe calls. Selected entries are matched by key, not by identity.
 */
package g3.videov2.module.uihome.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.entities.HomeProject
import java.io.File

/**
 * Full-screen list of every saved project. Tap opens one; long-press selects (the home delete bar
 * deletes mListVideoDelete). The selection list is replaced, never changed in place, because the
 * delete runs over it off the main thread.
 */
class AllProjectView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mUiHomeActivity: UiHomeActivity? = null
    private var listProject: ArrayList<HomeProject> = ArrayList()
    /**
     * Outside readers get the current snapshot; only setSelection replaces it.
     */
    var mListVideoDelete: List<HomeProject> = ArrayList()
        private set
    private val rvProject: RecyclerView
    private val tvEmpty: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_all_project, this, true)
        rvProject = findViewById(R.id.allProjectRv)
        tvEmpty = findViewById(R.id.allProjectTvEmpty)
        rvProject.layoutManager = GridLayoutManager(context, 2)
        rvProject.adapter = ProjectAdapter()
        findViewById<View>(R.id.allProjectImgBack).setOnClickListener { onBackView {} }
        // Being clickable lets the overlay consume taps, so they do not reach the views beneath
        // it.
        isClickable = true
    }

    fun setMUiHomeActivity(act: UiHomeActivity) {
        mUiHomeActivity = act
    }

    fun setListProject(list: ArrayList<HomeProject>) {
        listProject = list
        val keys = list.map { it.key }.toSet()
        // Keeps only selected projects whose key is still present. Example: selection {A, B} with
        // new list {B, C} keeps B. An empty list clears the selection and hides the bar.
        setSelection(mListVideoDelete.filter { keys.contains(it.key) })
        tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    fun show(isShow: Boolean) {
        // Hiding resets the selection so the delete bar does not outlive the view.
        if (!isShow && mListVideoDelete.isNotEmpty()) {
            setSelection(ArrayList())
        }
        visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /** Back: clears a selection, else closes this view; when it is not shown, notHandled runs. */
    fun onBackView(notHandled: () -> Unit) {
        // The order matters: a hidden view passes back on, then an active selection is cleared,
        // and only then does the view close.
        when {
            visibility != View.VISIBLE -> notHandled()
            mListVideoDelete.isNotEmpty() -> setSelection(ArrayList())
            else -> show(false)
        }
    }

    /** Leaves selection mode. */
    fun backHome() {
        setSelection(ArrayList())
    }

    private fun setSelection(list: List<HomeProject>) {
        // Captured before the replacement, so hideLayoutDelete runs only when a selection actually
        // ends, not on every empty update.
        val wasSelecting = mListVideoDelete.isNotEmpty()
        mListVideoDelete = ArrayList(list)
        rvProject.adapter?.notifyDataSetChanged()
        when {
            mListVideoDelete.isNotEmpty() -> mUiHomeActivity?.visibleLayoutDelete(mListVideoDelete.size)
            wasSelecting -> mUiHomeActivity?.hideLayoutDelete()
        }
    }

    private fun toggle(item: HomeProject) {
        val selected = mListVideoDelete.any { it.key == item.key }
        // Removes the item by key when it is present and appends it otherwise; either way the
        // result is a new list.
        setSelection(if (selected) mListVideoDelete.filter { it.key != item.key } else mListVideoDelete + item)
    }

    inner class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val img: ImageView = v.findViewById(R.id.itemProjectImg)
        val name: TextView = v.findViewById(R.id.itemProjectTvName)
        val duration: TextView = v.findViewById(R.id.itemProjectTvDuration)
        val check: View = v.findViewById(R.id.itemProjectSelected)
    }

    inner class ProjectAdapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_all_project, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = listProject[position]
            holder.name.text = item.name
            // Duration and creation time share one line, separated by two spaces.
            holder.duration.text = item.duration + "  " + item.timeCreate
            // The check mark is recomputed on every bind, since setSelection redraws all cells.
            holder.check.visibility = if (mListVideoDelete.any { it.key == item.key }) View.VISIBLE else View.GONE
            Glide.with(holder.img).load(File(item.path)).centerCrop().into(holder.img)
            holder.itemView.setOnClickListener {
                // While anything is selected, a tap toggles the item instead of opening it, so
                // after the first long press single taps add to the selection.
                if (mListVideoDelete.isNotEmpty()) toggle(item)
                else mUiHomeActivity?.mOnHomeListener?.onClickItemProject(item)
            }
            holder.itemView.setOnLongClickListener {
                toggle(item)
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }

        override fun getItemCount(): Int = listProject.size
    }
}
