package g3.moduleconnectlibwithads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.google.android.gms.ads.formats.NativeAdOptions
import g3.moduleadsmanager.AdsManager
import g3.videoeditor.InApp
import lib.admob.MyAdMob
import lib.admob.NativeLoaderCache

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

    private var application: Application? = null

    private fun noAds(): Boolean = InApp.isVip() || AdsManager.getInstance().isPremium

    @JvmStatic
    fun loadAdsNative(container: LinearLayout?, size: Int) = loadAdsNative(null, container, size)

    @JvmStatic
    fun loadAdsNative(@LayoutRes layout: Int, container: LinearLayout?, size: Int) = loadAdsNative(layout as Int?, container, size)

    private fun loadAdsNative(layout: Int?, container: LinearLayout?, size: Int) {
        if (container == null || noAds()) return
        NativeLoaderCache.displayAds(layout, container, size, null)
    }

    /**
     * Starts the native-ad cache and keeps it told which activity is current: slots are kept per
     * activity, filled while it is resumed and dropped when it is destroyed.
     */
    @JvmStatic
    fun init(application: Application) {
        if (this.application === application) return
        this.application = application
        NativeLoaderCache.init(NativeAdOptions.ADCHOICES_TOP_RIGHT, null)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                NativeLoaderCache.activityCurrent = activity
            }

            override fun onActivityResumed(activity: Activity) {
                NativeLoaderCache.activityCurrent = activity
                NativeLoaderCache.isPauseActivity = false
                NativeLoaderCache.displayAll()
            }

            override fun onActivityPaused(activity: Activity) {
                NativeLoaderCache.isPauseActivity = true
            }

            override fun onActivityDestroyed(activity: Activity) {
                NativeLoaderCache.activityDestroy(activity)
                if (NativeLoaderCache.activityCurrent === activity) NativeLoaderCache.activityCurrent = null
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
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
