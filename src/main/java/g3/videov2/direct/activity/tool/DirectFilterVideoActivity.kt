/*
 * Runs the filter tool so that its result goes back to the launching screen rather than staying in
 * the editor. After the base onCreate, it fills the filter ad slot and sets a gallery output name.
 * It also installs a listener that, on FFmpeg success, moves to the main thread. There it shows an
 * interstitial and returns the rendered path before finishing.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.filtergpuv.activity.FilterVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/**
 * Variant of FilterVideoActivity that hands the rendered file back to its caller as a RESULT_OK
 * result with an "INTENT_SUCCESS_VIDEO_PATH" extra, then closes.
 */
class DirectFilterVideoActivity : FilterVideoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The device-size check only chooses the native ad format. The target view,
        // filterVideoLayoutAds, is the same either way.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                    findViewById<LinearLayout>(g3.videoeditor.R.id.filterVideoLayoutAds), InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                    findViewById<LinearLayout>(g3.videoeditor.R.id.filterVideoLayoutAds), InstanceConnectLibWithAds.nativeSmall
            )
        }

        // The output name has the form Direct_Filter_<millis>.mp4 in the app gallery folder.
        mPathOut =
            ConfigCameraG.fullPathFolderGalleryApp + "/" + "Direct_Filter_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // runOnUiThread moves the ad and result handling onto the main thread, whatever
                // thread reports success.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial {
                        setResult(RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
                        finish()
                    }
                }
            }
        }
        // The larger native format is used only for the view that the render dialog passes in.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(
                        view, InstanceConnectLibWithAds.nativeLager
                )
            }
        })
    }

}
