/*
 * Failure path for splitting: it reports onFail and then deletes the temp folder, but it leaves
 * the merge list and the cancel flag untouched.
 */
package g3.videoeditor.customView

import g3.videoeditor.myinterface.SaveVideoListener

internal class SplitSaveFailAction(
    private val saveVideoListenerForMainActivity: SaveVideoListener,
    private val customViewMain: CustomViewMain,
    private val pathFolderTMP: String
) : Function0<Unit> {
    override fun invoke() {
        saveVideoListenerForMainActivity.onFail()
        customViewMain.deleteFolderTemp(pathFolderTMP)
    }
}
