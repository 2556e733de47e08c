/*
 * Extends the reverse-video tool with native ads, an output file in the app's gallery folder, and
 * an interstitial shown after a successful render. InterstitialCallback then hands the output path
 * back with RESULT_OK and closes the screen.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.ReverseVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectReverseVideoActivity : ReverseVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup runs after super.onCreate, so the container must be in the layout set by
        // then. Small devices get the 50dp native format and other devices get the small one.
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.reverseVideoLayoutAds),
            if (ToolsVideoUtils.isSmallDevice()) InstanceConnectLibWithAds.native50dp else InstanceConnectLibWithAds.nativeSmall
        )
        // The millisecond timestamp gives each output its own name,
        // "<gallery>/Direct_Reverse_<millis>.mp4".
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Reverse_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // The interstitial is posted to the main thread whatever thread reports the
                // finished render.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(InterstitialCallback(this@DirectReverseVideoActivity, pathOut))
                }
            }
        }
        // This uses a safe call, so with no render dialog no listener is set; with one, the
        // dialog's ad slot gets the large native ad.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(view, InstanceConnectLibWithAds.nativeLager)
            }
        })
    }
}
