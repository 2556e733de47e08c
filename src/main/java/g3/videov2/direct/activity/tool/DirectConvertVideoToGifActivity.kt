/*
 * GIF conversion screen on top of ConvertVideoToGifActivity, with ads and an output location
 * added. After the base setup it loads a device-sized native ad and points mPathOut at a
 * timestamped .gif in the gallery photo folder. Once FFmpeg succeeds it shows an interstitial with
 * the result path, and it hooks a large native ad into the render dialog if the base created one.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.ConvertVideoToGifActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectConvertVideoToGifActivity : ConvertVideoToGifActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isSmallDevice picks native50dp over nativeSmall for the convertVideoToGifLayoutAds
        // container.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.convertVideoToGifLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.convertVideoToGifLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // The output goes to the photo folder rather than the video one; for example, time
        // 1700000000000 gives Direct_ConvertGif_1700000000000.gif.
        mPathOut = ConfigCameraG.fullPathFolderGalleryAppPhoto + "/Direct_ConvertGif_" + System.currentTimeMillis() + ".gif"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // Posting to the UI thread keeps the interstitial call on the main thread
                // regardless of the thread that reports success.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        InterstitialCallback(
                            this@DirectConvertVideoToGifActivity,
                            pathOut
                        )
                    )
                }
            }
        }
        // The large native ad is attached only when the base has a render dialog.
        if (mDialogRender != null) {
            //Full ads native lager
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
