package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent

/** After the interstitial: hands the tool's output back to the caller and closes the tool. */
class InterstitialCallback(private val activity: Activity, private val pathOut: String) : () -> Unit {
    override fun invoke() {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
        activity.finish()
    }
}
