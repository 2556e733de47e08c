/*
 * Runs the merge tool and returns the merged file to its caller. The override runs after the base
 * setup. It loads the native ad for mergeLayoutAds, sets a gallery output name, and registers both
 * the success and render-dialog ad listeners. Success goes through the main thread and an
 * interstitial before setResult and finish.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videov2.module.toolsvideo.activity.MergeVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/**
 * Variant of MergeVideoActivity that hands the merged file back to its caller as a RESULT_OK
 * result with an "INTENT_SUCCESS_VIDEO_PATH" extra, then closes.
 */
class DirectMergeVideoActivity : MergeVideoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On small devices the 50dp format is used. Every other device gets nativeSmall in the
        // same layout.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                    findViewById<LinearLayout>(g3.videoeditor.R.id.mergeLayoutAds), InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                    findViewById<LinearLayout>(g3.videoeditor.R.id.mergeLayoutAds), InstanceConnectLibWithAds.nativeSmall
            )
        }

        // Only the output path is set here, for example <gallery>/Direct_Merge_<millis>.mp4.
        mPathOut =
            ConfigCameraG.fullPathFolderGalleryApp + "/" + "Direct_Merge_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                runOnUiThread {
                    // finish follows setResult inside the same callback, so the result is in place
                    // before the activity closes.
                    InstanceConnectLibWithAds.showInterstitial {
                        setResult(RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
                        finish()
                    }
                }
            }
        }

        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(
                        view, InstanceConnectLibWithAds.nativeLager
                )
            }
        })
    }

}
