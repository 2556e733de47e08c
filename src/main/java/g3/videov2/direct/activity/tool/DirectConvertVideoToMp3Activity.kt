/*
 * Video-to-MP3 screen extending ConvertVideoToMp3Activity that chooses, per launch, between a
 * standalone flow and returning audio to the main editor. onCreate reads the CALL_FROM_MAIN_EDITOR
 * extra, relabels the save button for editor calls, loads ads and sets a timestamped .mp3 path in
 * the music folder. On FFmpeg success the listener uses that same flag to decide between showing
 * an interstitial and handing the path back through finishActivityAndResult.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.ConvertVideoToMp3Activity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectConvertVideoToMp3Activity : ConvertVideoToMp3Activity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Custom Title button save if isCallFromMainEditor = true
        val isCallFromMainEditor = intent.extras?.getBoolean("CALL_FROM_MAIN_EDITOR", false)
        // The flag is null when the intent has no extras, and false when extras exist but lack the
        // key.
        if (isCallFromMainEditor != null) {
            if (isCallFromMainEditor) {
                titleButtonSave?.text = getString(R.string.tools_video_import)
                Log.d("DirectConvertVideoToMp3Activity", "isCallFromMainEditor = $isCallFromMainEditor")
            }
        }
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.convertVideoToMp3LayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.convertVideoToMp3LayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // For example, at 1700000000000 ms the path is <music
        // folder>/Direct_ConvertVideoToMp3_1700000000000.mp3.
        mPathOut = ConfigCameraG.fullPathFolderGalleryAppMusic + "/Direct_ConvertVideoToMp3_" + System.currentTimeMillis() + ".mp3"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                runOnUiThread {
                    // Only an explicit false shows the interstitial. Both true and a null flag (no
                    // extras at all) fall to the else branch, so a launch without extras returns
                    // its result instead of showing an ad.
                    if (isCallFromMainEditor != null && !isCallFromMainEditor) {
                        InstanceConnectLibWithAds.showInterstitial(
                            InterstitialCallback(
                                this@DirectConvertVideoToMp3Activity,
                                pathOut
                            )
                        )
                    } else {
                        // Return the mp3 path to the calling editor
                        finishActivityAndResult(pathOut)
                    }
                }
            }
        }
        if (mDialogRender != null) {
            // Full ads native lager
            mDialogRender!!.setListenerLoadAds(object : OnLoadAdsInRenderListener {
                // Supplies the large native ad for the view the render dialog passes in.
                override fun onLoadAds(view: LinearLayout) {
                    InstanceConnectLibWithAds.loadAdsNative(
                        view,
                        InstanceConnectLibWithAds.nativeLager
                    )
                }
            })
        }
    }

    // Send result path audio mp3 back to the caller
    fun finishActivityAndResult(pathOut: String) {
        // This local intent shadows the activity's own intent property; it carries the mp3 path
        // back under INTENT_SUCCESS_VIDEO_PATH with RESULT_OK.
        val intent = Intent()
        setResult(RESULT_OK, intent)
        intent.putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut)
        finish()
    }

}
