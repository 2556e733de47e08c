/*
 * Customizes the snap video screen for the direct flow. After the base setup, it loads a native ad
 * into the screen's ad container and sends snapshots to the app's photo gallery folder. Its save
 * callback media-scans each saved image, then shows an interstitial. Only once that ad closes does
 * it return the image paths with RESULT_OK and finish.
 */
package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.SnapVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectSnapVideoActivity : SnapVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate runs first so the layout is in place before findViewById looks up the
        // ad container.
        super.onCreate(savedInstanceState)
        // Small devices get the 50dp native format and others the small one, both in the same
        // container.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.baseVideoLayoutAds), InstanceConnectLibWithAds.native50dp)
        } else {
            InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.baseVideoLayoutAds), InstanceConnectLibWithAds.nativeSmall)
        }
        // The trailing slash makes this a folder, not a file path; the trimmer screen sets a full
        // .mp4 file path instead.
        mPathOut = ConfigCameraG.getFullPathFolderGalleryAppPhoto() + "/"
        callBack = object : SnapVideoActivity.ISnapVideoInterface {
            override fun onSaveSuccess(listPathImage: ArrayList<String>) {
                for (path in listPathImage) {
                    // Each path is scanned so the gallery can see it; the empty lambda ignores the
                    // completion.
                    ToolsVideoUtils.scanFileMedia(this@DirectSnapVideoActivity, path) {}
                }
                // Posted to the UI thread because showing the interstitial and finishing touch the
                // UI.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial {
                        // Hand the saved images back to the caller once the ad is closed
                        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("INTENT_SUCCESS_PHOTOS_PATH", listPathImage))
                        finish()
                    }
                }
            }

            override fun onSaveFailured(error: String) {
                // A failure only shows a toast, so the screen stays open and no result is set.
                Toast.makeText(this@DirectSnapVideoActivity, "Error: $error", Toast.LENGTH_LONG).show()
            }

        }
        // With the safe call, if mDialogRender is null no ad listener is attached to the render
        // dialog.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(view, InstanceConnectLibWithAds.nativeLager)
            }
        })
    }
}
