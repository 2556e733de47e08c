/*
 * Cancel path for splitting: it clears the list of parts to merge, sets the shared cancel flag,
 * reports onFail, and deletes the temp folder.
 */
package g3.videoeditor.customView

import g3.videoeditor.myinterface.SaveVideoListener
import java.util.ArrayList
import kotlin.jvm.internal.Ref

internal class SplitSaveCancelAction(
    private val pathListVideoNeedMerge: ArrayList<String>,
    private val isCancelWhenMakeVideoFalse: Ref.BooleanRef,
    private val saveVideoListenerForMainActivity: SaveVideoListener,
    private val customViewMain: CustomViewMain,
    private val pathFolderTMP: String
) : Function0<Unit> {
    override fun invoke() {
        // The list and the BooleanRef are shared objects, so holders of the same references see
        // these changes.
        pathListVideoNeedMerge.clear()
        isCancelWhenMakeVideoFalse.element = true
        saveVideoListenerForMainActivity.onFail()
        customViewMain.deleteFolderTemp(pathFolderTMP)
    }
}
