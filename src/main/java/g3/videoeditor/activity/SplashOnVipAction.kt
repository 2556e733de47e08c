package g3.videoeditor.activity

import android.util.Log

/** InApp.init callback of the splash; InApp keeps the state, home reads InApp.isVip(). */
object SplashOnVipAction : () -> Unit {
    override fun invoke() {
        Log.d("SplashActivity", "billing: onVip")
    }
}
