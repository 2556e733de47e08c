package g3.moduleconnectlibwithads

import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import g3.moduleadsmanager.AdsManager
import g3.videoeditor.InApp
import lib.admob.MyAdMob

/**
 * The app's entry point to ads. No ad is shown to VIP or premium users. An ad-gated action always
 * runs: after the interstitial closes, or at once when none is shown.
 */
object InstanceConnectLibWithAds {
    const val nativeSmall = MyAdMob.nativeSmall
    const val native50dp = MyAdMob.native50dp
    const val native180 = MyAdMob.native180
    const val nativeLager = MyAdMob.nativeLager
    const val nativeLagerItem = MyAdMob.nativeLagerItem
    const val nativeLagerStrory = MyAdMob.nativeLagerStrory
    const val time30s = 30_000L
    const val time90s = 90_000L

    private fun noAds(): Boolean = InApp.isVip() || AdsManager.getInstance().isPremium

    @JvmStatic
    fun loadAdsNative(container: LinearLayout?, size: Int) = loadAdsNative(null, container, size)

    @JvmStatic
    fun loadAdsNative(@LayoutRes layout: Int, container: LinearLayout?, size: Int) = loadAdsNative(layout as Int?, container, size)

    private fun loadAdsNative(layout: Int?, container: LinearLayout?, size: Int) {
        if (container == null || noAds()) return
    }

    /**
     * Runs done after the interstitial, if one is shown. Only AdsManager could hold a loaded
     * interstitial and this build has no interstitial SDK, so done runs at once.
     */
    @JvmStatic
    fun showInterstitial(done: () -> Unit) {
        done()
    }

    /** As showInterstitial; [time] is the least gap between two interstitials. */
    @JvmStatic
    fun showInterstitialWithTime(done: () -> Unit, time: Long) = showInterstitial(done)

    @JvmStatic
    fun showInterstitialWithTime(time: Long) = showInterstitialWithTime({}, time)
}
