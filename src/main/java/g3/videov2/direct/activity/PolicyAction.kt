/*
 * Opens the privacy-policy URL from string resources with ACTION_VIEW.
 */
package g3.videov2.direct.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import g3.videoeditor.R

/** Opens the privacy policy page. */
class PolicyAction(private val act: DirectUiHomeActivity) : () -> Unit {
    override fun invoke() {
        try {
            act.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(act.getString(R.string.url_privacy_policy))))
        } catch (e: ActivityNotFoundException) {
            // When the device has no app that can view the URL, the exception is only logged and
            // the user sees nothing.
            e.printStackTrace()
        }
    }
}
