/*
 * Fills the render screen's ad slot: each request loads a large native ad from the ads library
 * into the given layout.
 */
package g3.videoeditor.activity

import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener

class SaveVideoAdsListener internal constructor() : OnLoadAdsInRenderListener {

    override fun onLoadAds(view: LinearLayout) {
        InstanceConnectLibWithAds.loadAdsNative(
            view, InstanceConnectLibWithAds.nativeLager
        )
    }
}
