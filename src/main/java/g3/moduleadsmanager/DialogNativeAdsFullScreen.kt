package g3.moduleadsmanager

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.InApp
import lib.admob.NativeLoaderCache

/**
 * A full-screen native ad with a house-ad strip below it. It shows only when a native ad is cached
 * and ads are allowed; otherwise show() goes straight to [onClose], as closing it would.
 */
class DialogNativeAdsFullScreen(private val activity: Activity, private val onClose: OnCloseListener) :
    Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    fun interface OnCloseListener {
        fun onClose(dialog: DialogNativeAdsFullScreen)
    }

    private var callBackLoadHouseAds: ((LinearLayout) -> Unit)? = null

    fun setCallBackLoadHouseAds(callBack: (LinearLayout) -> Unit) {
        callBackLoadHouseAds = callBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_native_ads_full_screen)
        setCancelable(false)
        InstanceConnectLibWithAds.loadAdsNative(findViewById(R.id.dialogNativeAdsLayoutAds), InstanceConnectLibWithAds.nativeLager)
        callBackLoadHouseAds?.invoke(findViewById(R.id.dialogNativeAdsLayoutHouseAds))
        findViewById<View>(R.id.dialogNativeAdsBtnClose).setOnClickListener {
            dismiss()
            onClose.onClose(this)
        }
    }

    override fun show() {
        if (NativeLoaderCache.nativeAdCache == null || InApp.isVip() || AdsManager.getInstance().isPremium || activity.isFinishing) {
            onClose.onClose(this)
        } else {
            super.show()
        }
    }
}
