/*
 * A splash screen that sets up app constants and starts in-app setup with load, fail and VIP
 * callbacks. It then requests the more-apps list, opens the home screen and closes itself.
 */
package g3.videoeditor.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import g3.videoeditor.AppConst
import g3.videoeditor.ControlMoreApp
import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videoeditor.util.UtilActivity
import g3.videov2.direct.activity.DirectUiHomeActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilActivity.requestFullScreen(this)
        setContentView(R.layout.activity_splash)
        AppConst.init(this)
        InApp().init(this, SplashOnLoadAction, SplashOnFailAction, SplashOnVipAction)
        ControlMoreApp.requestUpdateListMoreApp(this)
        // The home screen opens right after these calls return, and finish keeps the splash off
        // the back stack.
        startActivity(Intent(this, DirectUiHomeActivity::class.java))
        finish()
    }
}
