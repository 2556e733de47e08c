package g3.videov2.direct.activity

import android.util.Log

/** Billing of the restore connected; InApp.connect's callbacks report the result. */
object RestoreStartAction : () -> Unit {
    override fun invoke() {
        Log.d("LOC_VP_RESTORE", "billing ready")
    }
}
