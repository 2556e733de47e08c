package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videov2.module.toolsvideo.activity.RemoveAudioVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/**
 * Removes audio through the base activity, then scans the saved file and returns its path to the
 * caller. Unlike the other direct tools, success arrives through IRemoveAudioVideoInterface with
 * no path argument, so mPathOut is read instead. The render-dialog ad hookup lives in the loadAds
 * override rather than in onCreate.
 */
class DirectRemoveAudioVideoActivity : RemoveAudioVideoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The container here is baseVideoLayoutAds, and only the ad format depends on device size.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById<LinearLayout>(g3.videoeditor.R.id.baseVideoLayoutAds), InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById<LinearLayout>(g3.videoeditor.R.id.baseVideoLayoutAds), InstanceConnectLibWithAds.nativeSmall
            )
        }

        // Both names use Video_RemoveAudio_ with separate currentTimeMillis calls. The two stamps
        // may therefore differ.
        mPathOut =
            ConfigCameraG.fullPathFolderGalleryApp + "/" + "Video_RemoveAudio_" + System.currentTimeMillis() + ".mp4"
        mPathTemp =
            ConfigCameraG.fullPathFolderTemp + "/" + "Video_RemoveAudio_" + System.currentTimeMillis() + ".mp4"
        // Replacing callBack after super.onCreate makes a save that completes later report here.
        callBack = object : RemoveAudioVideoActivity.IRemoveAudioVideoInterface {
            override fun onSaveSuccess() {
                // The media scan completes before the result is sent. The result path is mPathOut
                // as it stands when the scan callback runs.
                ToolsVideoUtils.scanFileMedia(this@DirectRemoveAudioVideoActivity,mPathOut){
                    runOnUiThread {
                        InstanceConnectLibWithAds.showInterstitial {
                            setResult(RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", mPathOut))
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * When the base class calls this override, it attaches the render dialog's ad listener. If
     * mDialogRender is null then, nothing is attached.
     */
    override fun loadAds() {
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(
                    view, InstanceConnectLibWithAds.nativeLager
                )
            }
        })
    }
}
