/*
 * Runs the FAS video tool as a step in a caller's flow. After the base activity builds its screen,
 * this subclass fills the ad slot, sets timestamped gallery and temp paths, and replaces the
 * success listener. When a render succeeds, an interstitial is shown. Only from its callback is
 * the output path returned with RESULT_OK and the activity closed.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videov2.module.toolsvideo.activity.FASVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/**
 * Variant of FASVideoActivity that hands the rendered file back to its caller as a RESULT_OK
 * result with an "INTENT_SUCCESS_VIDEO_PATH" extra, then closes.
 */
class DirectFASVideoActivity : FASVideoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Small devices get the 50dp native layout and others the small one. Both go into the same
        // container.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                    findViewById<LinearLayout>(g3.videoeditor.R.id.fasVideoLayoutAds), InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                    findViewById<LinearLayout>(g3.videoeditor.R.id.fasVideoLayoutAds), InstanceConnectLibWithAds.nativeSmall
            )
        }

        // Both paths are set only after super.onCreate returns. Each name calls currentTimeMillis
        // on its own, so the output and temp stamps can differ by a millisecond.
        mPathOut =
            ConfigCameraG.fullPathFolderGalleryApp + "/" + "Direct_FAS_" + System.currentTimeMillis() + ".mp4"
        mPathTemp =
            ConfigCameraG.fullPathFolderTemp + "/" + "Direct_FAS_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                runOnUiThread {
                    // setResult and finish sit inside the interstitial callback, so the caller
                    // receives the path only once that callback runs.
                    InstanceConnectLibWithAds.showInterstitial {
                        setResult(RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
                        finish()
                    }
                }
            }
        }
        // If mDialogRender is still null at this point, no listener is attached and the render
        // dialog gets no ad.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(
                        view, InstanceConnectLibWithAds.nativeLager
                )
            }
        })
    }

}
