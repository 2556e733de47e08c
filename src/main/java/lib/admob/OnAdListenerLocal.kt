package lib.admob

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * One step of the native-ad waterfall: a loaded ad is shown in every slot of the current activity;
 * a failure moves on to the next id, and with none left the failure is passed on.
 */
class OnAdListenerLocal(
    private val listener: AdListener?,
    private val typeECPM: String,
    private val idAds: String,
    private val rest: ArrayList<IdAdsModel>,
    private val activity: Activity,
    private val adChoicePosition: Int
) : AdListener() {
    override fun onAdLoaded() {
        Log.d("OnAdListenerLocal", "loaded $idAds ($typeECPM)")
        NativeLoaderCache.isLoadingAds = false
        listener?.onAdLoaded()
        NativeLoaderCache.displayAll()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        if (rest.isNotEmpty()) {
            NativeLoaderCache.loadWaterfallNativeForCache(activity, rest, adChoicePosition, listener)
        } else {
            NativeLoaderCache.isLoadingAds = false
            listener?.onAdFailedToLoad(error)
        }
    }
}
