/*
 * Crop screen derived from CropVideoActivity, with ads and fixed output locations added. onCreate
 * loads a device-sized native ad and sets two paths: the final one in the gallery folder and an
 * intermediate one in the temp folder. After FFmpeg succeeds it shows an interstitial holding the
 * output path, and it attaches a large native ad to the render dialog when one exists.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.CropVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectCropVideoActivity : CropVideoActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The choice between the 50dp and small native layouts follows isSmallDevice.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.cropVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.cropVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Crop_" + System.currentTimeMillis() + ".mp4"
        // Each path takes its own currentTimeMillis reading, so the two numbers can differ: the
        // output could be _1700000000000.mp4 while the temp is _1700000000001.mp4 if a millisecond
        // passes between the lines.
        mPathTemp = ConfigCameraG.fullPathFolderTemp + "/Direct_Crop_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // Runs on the UI thread so the interstitial is shown from the main thread.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        InterstitialCallback(
                            this@DirectCropVideoActivity,
                            pathOut
                        )
                    )
                }
            }
        }
        // No render dialog from the base means no large native ad.
        if (mDialogRender != null) {
            // Full ads native lager
            mDialogRender!!.setListenerLoadAds(object : OnLoadAdsInRenderListener {
                override fun onLoadAds(view: LinearLayout) {
                    InstanceConnectLibWithAds.loadAdsNative(
                        view,
                        InstanceConnectLibWithAds.nativeLager
                    )
                }
            })
        }
    }

}
