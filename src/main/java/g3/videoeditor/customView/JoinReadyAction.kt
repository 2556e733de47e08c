/*
 * A callback for when split threads finish. Once the shared done count equals the thread total, it
 * sets the progress window and has FFMPEG join the listed parts into mFileVideoOut. On success it
 * runs onMakeVideoDone and then deletes the temp folder; on failure it calls onFail and then
 * deletes it.
 */
package g3.videoeditor.customView

import android.util.Log
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.myinterface.SaveVideoListener
import g3.videoeditor.util.FFMPEG
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * The counters are Ref.IntRef holders, so each call reads their current values rather than values
 * fixed at construction.
 */
internal class JoinReadyAction(
    private val countDone: Ref.IntRef,
    private val totalThread: Ref.IntRef,
    private val customViewMain: CustomViewMain,
    private val mainEditorActivity: MainEditorActivity,
    private val pathListVideoNeedMerge: ArrayList<String>,
    private val mFileVideoOut: String,
    private val onMakeVideoDone: () -> Unit,
    private val pathFolderTMP: String,
    private val saveVideoListenerForMainActivity: SaveVideoListener
) : Function0<Unit> {
    override fun invoke() {
        // Join the parts only once every split thread has finished
        if (countDone.element == totalThread.element) {
            // Progress for the join is set to start at 70 with a range of 10.
            customViewMain.rangePercent = 10.0f
            customViewMain.startPercent = 70.0f
            customViewMain.executionIdJoin = FFMPEG.joinFileVideo(mainEditorActivity,
                pathListVideoNeedMerge, mFileVideoOut, {
                    Log.d(customViewMain.tag, "joinFileVideo DONE pathMergeVideoOut = $mFileVideoOut")
                    onMakeVideoDone.invoke()
                    customViewMain.deleteFolderTemp(pathFolderTMP)
                }, {
                    saveVideoListenerForMainActivity.onFail()
                    customViewMain.deleteFolderTemp(pathFolderTMP)
                })
        }
    }
}
