/*
 * Extends the image picker so it fills its ad slot with a native ad once the base screen is
 * created, and reads the image limit from saved settings.
 */
package g3.videoeditor.activity

import android.os.Bundle
import android.widget.LinearLayout
import com.orhanobut.hawk.Hawk
import g3.module.pickimage.activity.PickImageActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.uihome.entities.SettingModel

class MainPickImageActivity : PickImageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(g3.videoeditor.R.id.pickImageLayoutAds),
            InstanceConnectLibWithAds.native180
        )
    }

    override fun setMaxImage() {
        val setting = SettingModel(this)
        Hawk.init(this).build()
        // Hawk is initialised before reading. If no HAWK_SETTING is stored, a fresh SettingModel
        // is the default, so its mTotalImage becomes the limit.
        setMMaxImage(Hawk.get("HAWK_SETTING", setting).mTotalImage)
    }
}
