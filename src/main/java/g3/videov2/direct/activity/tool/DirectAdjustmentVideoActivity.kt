/*
 * Adjustment screen built on AdjustmentVideoActivity that adds ads and fixes where the rendered
 * video goes. onCreate picks a native ad size by device and sets mPathOut. It then installs a
 * success listener that shows an interstitial carrying the output path, and gives the render
 * dialog a large native ad when one exists.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.filtergpuv.activity.AdjustmentVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectAdjustmentVideoActivity : AdjustmentVideoActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Small devices get the 50dp native layout and all others get the small one, both in the
        // same container.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.filterVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.filterVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // The timestamp keeps names distinct: at 1700000000000 ms the output is <gallery
        // folder>/Direct_Adjustment_1700000000000.mp4.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Adjustment_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // Wrapped in runOnUiThread so the interstitial is shown on the main thread,
                // whichever thread reports success.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        InterstitialCallback(
                            this@DirectAdjustmentVideoActivity,
                            pathOut
                        )
                    )
                }
            }
        }
        // Skipped when the base class has no render dialog, in which case no large ad is set up.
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
