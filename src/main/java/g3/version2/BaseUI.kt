package g3.version2

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

/**
 * Base of the editor's popups. The first show() adds a panel to layoutParent with the title
 * idTitle (a string, 0 for none), an apply-for-all button that calls onApplyForAll(), and the
 * popup's own layout idLayout (kept in [layout]), then runs onCreate() and fillData(). Every
 * show() makes the panel visible.
 */
open class BaseUI(
    mainEditorActivity: MainEditorActivity?,
    private val layoutParent: FrameLayout?,
    private val idTitle: Int,
    private val idLayout: Int
) {
    var layout: View? = null
    var txtTitle: TextView? = null
    var btnApplyForAll: View? = null
    private var layoutPanel: View? = null

    open fun onCreate() {
    }

    open fun fillData() {
    }

    open fun onApplyForAll() {
    }

    open fun show() {
        if (layoutPanel == null) {
            val parent = layoutParent ?: return
            val inflater = LayoutInflater.from(parent.context)
            val panel = inflater.inflate(R.layout.base_ui_popup, parent, false)
            txtTitle = panel.findViewById(R.id.txtTitleBaseUI)
            if (idTitle != 0) txtTitle?.setText(idTitle)
            btnApplyForAll = panel.findViewById(R.id.btnApplyForAllBaseUI)
            btnApplyForAll?.setOnClickListener { onApplyForAll() }
            val content = panel.findViewById<FrameLayout>(R.id.layoutContentBaseUI)
            layout = inflater.inflate(idLayout, content, false)
            content.addView(layout)
            parent.addView(panel)
            layoutPanel = panel
            onCreate()
            fillData()
        }
        layoutPanel?.visibility = View.VISIBLE
    }
}
