/*
 * The callback for an unavailable template only logs it; the UI is left unchanged.
 */
package g3.videov2.direct.activity

import android.util.Log

object TemplateUserFailAction : () -> Unit {
    override fun invoke() {
        Log.d("LOC_VP_TEMPLATE", "template not available")
    }
}
