/*
 * Builds a row of per-second time labels for the editor timeline and lines it up with the playhead
 * marker. fillTitle inflates one TextView for each whole second of the duration, each as wide as
 * one timeline photo item, and posts a swap of that row into the activity's container.
 * translateToPointStart then shifts the container so the first label is centred under the time
 * line view.
 */
package g3.version2.other

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import g3.version2.CustomTimelineVideo
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil

class ManagerTitleTime(private val mainEditorActivity: MainEditorActivity) {
    private var layoutContainerTitleTime: LinearLayout?
    val tag = "ManagerTitleTime"

    init {
        layoutContainerTitleTime = mainEditorActivity.findViewById(R.id.layoutContainerTitleTime)
    }

    fun fillTitle(durationVideo: Int) {
        val layout = View.inflate(mainEditorActivity, R.layout.list_title_time, null) as LinearLayout?
        val convertToSecond =
            durationVideo / 1000
        val widthItemTitleTime = CustomTimelineVideo.defineWidthItemPhoto

        // The range is inclusive, so 3500 ms gives 3 and four labels (0 to 3 s), and any duration
        // under 1000 ms still gives one label.
        for (i in 0..convertToSecond) {
            val viewTitle =
                View.inflate(mainEditorActivity, R.layout.layout_item_title_time, null) as TextView
            viewTitle.layoutParams = LinearLayout.LayoutParams(widthItemTitleTime, ViewGroup.LayoutParams.WRAP_CONTENT)

            viewTitle.text = AppUtil.formatSeconds(i * 1000.toLong())
            layout?.addView(viewTitle)
        }

        Log.d(tag, "convertToSecond = $convertToSecond")

        // The swap is deferred to the container's message queue, and old children are removed
        // first so repeated calls replace the row instead of stacking rows.
        layoutContainerTitleTime?.post {
            layoutContainerTitleTime?.removeAllViews()
            layoutContainerTitleTime?.addView(layout)
            layoutContainerTitleTime?.requestLayout()
            layoutContainerTitleTime?.invalidate()
        }
    }


    fun translateToPointStart() {
        // This is the x of the line's left edge. For example, a view 1080 wide with a 4 px line
        // gives 538, and half an item width is then subtracted so label 0 centres there.
        val pointTimeLine = mainEditorActivity.customTimelineVideo!!.widthView / 2f - mainEditorActivity.findViewById<View>(R.id.viewLineTime)!!.layoutParams.width / 2f
        layoutContainerTitleTime?.translationX =
            pointTimeLine - (CustomTimelineVideo.defineWidthItemPhoto / 2)
    }
}
