/*
 * Handles a failed template download: it logs the message, hides the loading popup and shows a
 * short failure toast.
 */
package g3.videov2.direct.activity

import android.util.Log
import android.widget.Toast
import g3.videoeditor.R

class DownloadErrorAction(private val act: DirectUiHomeActivity) : (String) -> Unit {
    override fun invoke(message: String) {
        Log.d("LOC_VP_TEMPLATE", "download failed: $message")
        // hideLoading is called on whatever thread invokes this.
        act.hideLoading()
        act.runOnUiThread {
            // The toast is posted with runOnUiThread, so it is shown on the main thread even when
            // the failure is reported from another thread.
            Toast.makeText(act, act.getString(R.string.download_template_fail), Toast.LENGTH_SHORT).show()
        }
    }
}
