/*
 * Finds a seek bar and its progress text in the popup layout during onCreate. show runs fillData
 * before the base show, and fillData and OnCustomClick have empty bodies.
 */
package g3.version2.editor

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import g3.version2.BaseUI
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

import lib.mylibutils.OnCustomClickListener

class PopupEditorDraw(
    private val mainEditorActivity: MainEditorActivity?,
    private val layoutParent: FrameLayout?,
    private val idTitle: Int,
    private val idLayout: Int) : BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout), OnCustomClickListener {
    val tag: String = "PopupEditorFilter"

    var seekBar: SeekBar? = null
    var txtProgressSeekbar: TextView? = null

    override fun onCreate() {
        // The safe call leaves both fields null if layout is null or lacks these ids.
        seekBar = layout?.findViewById(R.id.seekBar)
        txtProgressSeekbar = layout?.findViewById(R.id.txtProgressSeekbar)
    }

    override fun show() {
        fillData()
        super.show()
    }

    override fun fillData() {
    }

    override fun OnCustomClick(v: View?, event: MotionEvent?) {
    }
}
