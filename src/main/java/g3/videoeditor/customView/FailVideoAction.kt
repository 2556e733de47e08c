/*
 * A no-argument callback that logs under customViewMain's tag and then forwards the failure to the
 * save listener's onFail.
 */
package g3.videoeditor.customView

import android.util.Log
import g3.videoeditor.myinterface.SaveVideoListener

internal class FailVideoAction(
    private val customViewMain: CustomViewMain,
    private val saveVideoListenerForMainActivity: SaveVideoListener
) : Function0<Unit> {
    override fun invoke() {
        Log.e(customViewMain.tag, "saveVideoListener.onFail() 2")
        saveVideoListenerForMainActivity.onFail()
    }
}
