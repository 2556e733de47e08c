package g3.videoeditor

import android.app.Activity
import com.orhanobut.hawk.Hawk
import g3.moduleadsmanager.AdsManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

/** App-wide setup, done on the splash screen before any other screen needs it. */
object AppConst {
    @JvmStatic
    fun init(activity: Activity) {
        if (!Hawk.isBuilt()) {
            Hawk.init(activity.applicationContext).build()
        }
        AdsManager.getInstance()
        AppOpenManager.getInstance()
        InstanceConnectLibWithAds.init(activity.application)
    }
}
