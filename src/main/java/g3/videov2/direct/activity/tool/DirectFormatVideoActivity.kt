/*
 * Runs the format conversion tool for a caller that expects a result. Once the base screen exists,
 * it loads a native ad sized to the device and sets gallery and temp names stamped with the
 * current time. It then replaces the success listener. The converted path arrives in the listener,
 * passes through an interstitial, and is returned with RESULT_OK before the activity finishes.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videov2.module.toolsvideo.activity.FormatVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/**
 * Variant of FormatVideoActivity that hands the converted file back to its caller as a RESULT_OK
 * result with an "INTENT_SUCCESS_VIDEO_PATH" extra, then closes.
 */
class DirectFormatVideoActivity : FormatVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                    findViewById<LinearLayout>(g3.videoeditor.R.id.formatVideoLayoutAds), InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                    findViewById<LinearLayout>(g3.videoeditor.R.id.formatVideoLayoutAds), InstanceConnectLibWithAds.nativeSmall
            )
        }

        // The names end at the timestamp with no extension appended here, unlike the other direct
        // tools.
        mPathOut =
            ConfigCameraG.fullPathFolderGalleryApp + "/" + "Direct_Format_" + System.currentTimeMillis()
        mPathTemp =
            ConfigCameraG.fullPathFolderTemp + "/" + "Direct_Format_" + System.currentTimeMillis()
        // Replacing the listener after super.onCreate means only renders that finish later report
        // through this object.
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial {
                        // The extra carries pathOut as given by the listener, not mPathOut, so the
                        // caller gets whatever path the render reported.
                        setResult(RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
                        finish()
                    }
                }
            }
        }
        // The render dialog decides when to call onLoads. This class only supplies the
        // view-filling code.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(
                        view, InstanceConnectLibWithAds.nativeLager
                )
            }
        })
    }
}
