/*
 * Customizes the trimmer screen for the direct flow: it loads a device-sized native ad and gives
 * each trim its own output file. Its FFmpeg success listener shows an interstitial, then returns
 * the trimmed video path with RESULT_OK and finishes.
 */
package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.TrimmerVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectTrimmerActivity : TrimmerVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.trimmerLayoutAds), InstanceConnectLibWithAds.native50dp)
        } else {
            InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.trimmerLayoutAds), InstanceConnectLibWithAds.nativeSmall)
        }
        // The millisecond timestamp gives each run a distinct name, such as
        // Direct_Trimmer_<millis>.mp4, in the gallery folder.
        mPathOut = ConfigCameraG.getFullPathFolderGalleryApp() + "/Direct_Trimmer_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // Switches to the UI thread before showing the interstitial, since the listener
                // may be called from elsewhere.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial {
                        // Hand the trimmed video back to the caller once the ad is closed
                        setResult(Activity.RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
                        finish()
                    }
                }
            }
        }

        // The render dialog gets the larger native ad format, unlike the screen's own container.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(view, InstanceConnectLibWithAds.nativeLager)
            }
        })
    }
}
