/*
 * Network check and fade-out helper; Java callers reach them through the companion object.
 */
package lib.mylibutils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View

class UtilLibKotlin {
    companion object {
        fun isConnectedToNetwork(context: Context): Boolean {
            // A missing connectivity service counts as offline.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
            // From API 23 the capabilities of the active network are read; older releases fall
            // back to the deprecated NetworkInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
                // The INTERNET capability means the network claims internet access, not that
                // access was verified.
                return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
            @Suppress("DEPRECATION")
            return cm.activeNetworkInfo?.isConnected == true
        }

        /** Fades the view out over [duration] ms, then hides it and runs [onEnd]. */
        fun hideViewWithAnimationAlpha(view: View, duration: Int, onEnd: Runnable) {
            view.animate().alpha(0f).setDuration(duration.toLong()).withEndAction {
                view.visibility = View.GONE
                // Alpha is reset to 1 so the view is not invisible when it is shown again.
                view.alpha = 1f
                onEnd.run()
            }.start()
        }
    }
}
