/*
 * Hides the status bar and lets the activity's content lay out behind the system bars.
 */
package g3.videoeditor.util

import android.app.Activity
import android.view.View
import android.view.WindowManager

object UtilActivity {
    @Suppress("DEPRECATION")
    fun requestFullScreen(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // LAYOUT_STABLE keeps the insets fixed as the bars show and hide.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
