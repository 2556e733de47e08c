/*
 * Handles the end of a save. It starts deleting the input file, copies the output to public
 * storage through AppUtil, reports the returned path to onDone, and then deletes the temporary
 * output.
 */
package g3.videoeditor.customView

import g3.videoeditor.myinterface.SaveVideoListener
import g3.videoeditor.util.AppUtil
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class MakeVideoDoneAction(
    private val pathVideoOut: String,
    private val customViewMain: CustomViewMain,
    private val saveVideoListenerForMainActivity: SaveVideoListener,
    private val pathVideoInput: String
) : Function0<Unit> {
    override fun invoke() {
        // The delete runs in a launched coroutine that is not awaited, so it can overlap the copy
        // below.
        GlobalScope.launch { File(pathVideoInput).delete() }
        val path = AppUtil.copyToPublic(pathVideoOut, customViewMain.context)
        saveVideoListenerForMainActivity.onDone(path)
        // The temporary output is removed only after it has been copied and reported.
        customViewMain.deleteFileTmp(File(pathVideoOut))
    }
}
