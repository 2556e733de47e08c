/*
 * Keeps one cached AdMob native ad for the whole app and shows it in every ad slot registered for
 * the current activity. init stores the AdChoices placement and a listener, then starts a timer.
 * The timer callback calls loadWaterfallNativeForCache, which takes the first ad unit id off a
 * list and hands it to loadOneNativeForCache with an OnAdListenerLocal built from the rest. A
 * loaded ad replaces nativeAdCache. displayAds registers a slot per activity class name in
 * managerHasMapLayoutForShowAds and fills it at once when an ad is cached, while displayAll
 * refills every slot of activityCurrent. All state lives in this object's mutable fields, shared
 * by the timer callback, SDK callbacks and UI-thread tasks, and destroy releases the ad and stops
 * the timer.
 */
package lib.admob

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import g3.moduleadsmanager.AdsManager
import g3.moduleadsmanager.R
import io.reactivex.disposables.Disposable
import lib.mylibutils.UtilLibKotlin
import mylibsutil.util.UtilLib

object NativeLoaderCache {


    /**
     * Set from outside this object; displayAds, displayAll and the timer callback read it each
     * time and do nothing while it is null.
     */
    public var activityCurrent: Activity? = null
    /**
     * The single ad shared by all slots; only forNativeAd replaces it, destroying the previous
     * instance, and only destroy clears it.
     */
    var nativeAdCache: NativeAd? = null

    /**
     * When true, the next timer callback clears it and skips that one reload; init and
     * reloadWhenClickOnAds reset it to false.
     */
    var isFirstCallBack = false
    /**
     * While true, the timer skips reloads and displayAds and displayAll show nothing beyond the
     * loading placeholder; destroy sets it to true.
     */
    var isPauseActivity = false
    /**
     * Set to true just before a reload starts so later timer callbacks return early; init,
     * reloadWhenClickOnAds and destroy set it back to false.
     */
    var isLoadingAds = false
    /**
     * Passed to NativeAdOptions.setAdChoicesPlacement for every request made by
     * loadOneNativeForCache.
     */
    public var adChoicePosition: Int = 0
    public var onAdListener: AdListener? = null
    var TAG = "NativeLoaderCache"

    /**
     * Keyed by Activity.localClassName, so two live instances of one activity class share a slot
     * list; activityDestroy removes the whole entry.
     */
    var managerHasMapLayoutForShowAds: HashMap<String, ArrayList<ItemAds>> =
        HashMap<String, ArrayList<ItemAds>>()


    /**
     * Used to build the 30 * 1000 = 30000 fallback in getTimeWaitForReloadByTypeEcpm.
     */
    private const val ONE_SECOND = 1000

    /**
     * Handle of the running timer, kept so a restart or destroy can dispose it first.
     */
    var disposable: Disposable? = null

    /**
     * Delay handed to AdsAdMobUtils.startTimer; setting it only logs, and the new value takes
     * effect at the next reloadTimeWaitForReloadChange call.
     */
    public var timeWaitForReload = 60000
        set(value) {
            field = value
            Log.d(TAG, "timeWaitForReload = $value")
        }


    /**
     * Resets the slot map and loading flags and restarts the timer; it starts no load itself, so
     * the first ad arrives from the timer callback unless loadWaterfallNativeForCache is called
     * directly.
     */
    @JvmStatic
    public fun init(
        adChoicePositionParam: Int = 1,
        onAdListenerParam: AdListener?
    ) {
        Log.d(TAG, "init")
        managerHasMapLayoutForShowAds = HashMap<String, ArrayList<ItemAds>>()
        managerHasMapLayoutForShowAds.clear()
        adChoicePosition = adChoicePositionParam
        onAdListener = onAdListenerParam
        isLoadingAds = false
        isFirstCallBack = false

        reloadTimeWaitForReloadChange()
    }

    /**
     *  Restarts the timer that reloads the cached native ad
     */
    private fun reloadTimeWaitForReloadChange() {

        // Disposing first keeps a single timer alive, so repeated calls do not stack reload
        // callbacks.
        disposable?.dispose()
        disposable = AdsAdMobUtils.startTimer(timeWaitForReload) {
            // Checks run in this order and each returns without loading: the one-shot skip flag, a
            // paused or missing activity, a load already in flight, no network, then missing AdMob
            // config.
            if (isFirstCallBack) {
                isFirstCallBack = false
                return@startTimer
            }
            if (isPauseActivity || activityCurrent == null) {
                return@startTimer
            }
            if (isLoadingAds) {
                return@startTimer
            }
            if (!UtilLib.getInstance().haveNetworkConnection(activityCurrent!!)) {
                return@startTimer
            }
            if (AdsManager.getInstance().adsControl == null || AdsManager.getInstance().adsControl!!.adMobID == null) {
                Log.e(
                    TAG,
                    "reloadTimeWaitForReloadChange AdsManager.getInstance().adsControl == null " +
                            "|| AdsManager.getInstance().adsControl!!.admob_id == null"
                )
                return@startTimer
            }
            // Marked before the request so a callback arriving while this load is pending returns
            // early.
            isLoadingAds = true
            // Passes the AdsManager list itself, so its first entry is removed from that shared
            // list on each reload.
            loadWaterfallNativeForCache(activityCurrent, AdsManager.getInstance().listIdNativeAdMob, adChoicePosition, onAdListener)
            Log.d(TAG, "reload loadWaterfallNativeForCache")
        }
    }


    /**
     * Loads the first id of listIdAds and gives the rest to OnAdListenerLocal along with that id's
     * typeECPM. Example: ids [A, B, C] request A, leave the caller's list as [B, C] and give the
     * listener a separate copy [B, C]. An empty list or a null activity reports a failure to
     * onAdListenerParam instead.
     */
    @JvmStatic
    public fun loadWaterfallNativeForCache(
        activity: Activity?,
        listIdAds: ArrayList<IdAdsModel>, adChoicePosition: Int, onAdListenerParam: AdListener?
    ) {
        Log.d(TAG, "loadWaterfallNativeForCache")
        if (listIdAds.size != 0 && activity != null) {
            val idAds: String = listIdAds.get(0).idAds
            val typeECPM: String = listIdAds.get(0).typeECPM
            // Mutates the caller's list; listIdAdsNew is a distinct list, so later changes to one
            // do not reach the other.
            listIdAds.removeAt(0)
            val listIdAdsNew = ArrayList<IdAdsModel>()
            listIdAdsNew.addAll(listIdAds)
            Log.d(TAG, "listIdAds = $listIdAds")
            Log.d(TAG, "listIdAdsNew = $listIdAdsNew")
            Log.d(TAG, "_______")


            loadOneNativeForCache(
                activity, idAds, adChoicePosition, OnAdListenerLocal(
                    onAdListenerParam,
                    typeECPM,
                    idAds,
                    listIdAdsNew,
                    activity,
                    adChoicePosition
                )
            )

        } else {
            Log.e(TAG, "loadWaterfallNativeForCache fail")
            // Synthetic error with code 0 and no message or domain; when onAdListenerParam is null
            // nothing is reported.
            onAdListenerParam?.onAdFailedToLoad(LoadAdError(0,"","", null,null))
        }
    }

    /**
     * Restarts the reload cycle when the user clicks a native ad
     */
    private fun reloadWhenClickOnAds() {
        isLoadingAds = false

        // The delay is reset to 60000 before restarting, replacing any value set through
        // timeWaitForReload.
        timeWaitForReload = 60000
        isFirstCallBack = false
        reloadTimeWaitForReloadChange()
    }

    /**
     * Requests one native ad for idAd and forwards load and failure events to onAdListener; the ad
     * itself reaches nativeAdCache through forNativeAd, and a click restarts the reload timer.
     * Without network it reports a code 0 failure synchronously and sends no request.
     */
    @JvmStatic
    public fun loadOneNativeForCache(
        activity: Activity,
        idAd: String,
        adChoicePosition: Int,
        onAdListener: AdListener
    ) {
        Log.d(TAG, "loadOneNativeForCache")

        if (!UtilLibKotlin.isConnectedToNetwork(activity)) {
            Log.e(TAG, "loadOneNativeForCache not internet connection")
            onAdListener.onAdFailedToLoad(LoadAdError(0,"","",null,null))
            return
        }
        var strIdAds = idAd;
        // When MyAdMob.isRelease() is false, every request uses this fixed id instead of idAd.
        if (!MyAdMob.isRelease()) {
            strIdAds = "ca-app-pub-3940256099942544/2247696110"
        }
        val builder: AdLoader.Builder = AdLoader.Builder(activity, strIdAds)
            .withAdListener(
                object : AdListener() {
                    // Only forwards the event; storing the ad is done in forNativeAd below.
                    override fun onAdLoaded() {
                        Log.d(TAG, "loadOneNativeCache onAdLoaded strIdAds = $strIdAds")
                        onAdListener.onAdLoaded()
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        Log.e(
                            TAG,
                            "loadOneNativeCache onAdFailedToLoad error = $loadAdError strIdAds = $strIdAds"
                        )
                        onAdListener.onAdFailedToLoad(loadAdError)
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        Log.e(
                            TAG,
                            "loadOneNativeCache onAdClicked"
                        )
                        // A click resets the reload cycle, so the next reload is timed from the
                        // click with the 60000 delay.
                        reloadWhenClickOnAds()
                    }

                }
            ).forNativeAd { nativeAd: NativeAd ->
                // The ad it replaces is released; displayAll and each resume show the new one.
                nativeAdCache?.destroy()
                nativeAdCache = nativeAd
                Log.d(TAG, "loadOneNativeForCache nativeAdCache = $nativeAdCache")
            }
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setAdChoicesPlacement(adChoicePosition)
                    .build()
            )
        // Each call builds a new AdLoader for a single request; no reference to it is kept here.
        val adLoader: AdLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     *   Shows a loading placeholder in rootView and remembers the slot for the
     *   current activity; if a cached ad is ready, it is shown right away.
     */

    fun displayAds(
        idLayoutUnifiedCustom: Int?,
        rootView: ViewGroup?,
        adsSize: Int?,
        idLayoutCustomLoading: Int?
    ) {
        Log.d(TAG, "displayAds")
        val activity = activityCurrent
        // Without an activity or a root view nothing is registered or shown.
        if (activity == null || rootView == null) {
            Log.e(
                TAG, "displayAds nativeAdCache = $nativeAdCache " +
                        "\n activity = $activityCurrent!! " +
                        "\n rootView = $rootView " +
                        "\n idLayoutUnifiedCustom = $idLayoutUnifiedCustom"
            )
            return
        }

        // The placeholder task is queued before the ad task below; runOnUiThread runs at once on
        // the UI thread and queues otherwise, so from one calling thread the placeholder always
        // comes first.
        activity.runOnUiThread {
            var layoutLoading = getLayoutLoadingAdsBySize(activityCurrent!!, adsSize)
            // A custom loading layout overrides the size-based one; its root must be a ViewGroup
            // or the cast throws ClassCastException.
            if (idLayoutCustomLoading != null) {
                layoutLoading = LayoutInflater.from(activityCurrent!!).inflate(idLayoutCustomLoading, null)
                        as ViewGroup
                Log.d(
                    TAG, "displayAds custom layout loading " +
                            "with idLayoutCustomLoading = $idLayoutCustomLoading"
                )
            }
            rootView.removeAllViews()
            rootView.addView(layoutLoading)
        }

        // Registration happens on the calling thread whether or not an ad is cached, so displayAll
        // can fill this slot later.
        var listAdsNeedShow = ArrayList<ItemAds>()
        if (managerHasMapLayoutForShowAds.containsKey(activity.localClassName)) {
            listAdsNeedShow = managerHasMapLayoutForShowAds.get(activity.localClassName)!!
        }
        val itemAds = ItemAds()
        itemAds.idLayoutUnifiedCustom = idLayoutUnifiedCustom
        itemAds.rootView = rootView
        itemAds.adsSize = adsSize
        if (!listAdsNeedShow.contains(itemAds)) {
            listAdsNeedShow.add(itemAds)
        }
        managerHasMapLayoutForShowAds.put(activity.localClassName, listAdsNeedShow)

        // With no ad cached yet, the placeholder stays until displayAll runs.
        if (nativeAdCache == null || isPauseActivity) {
            return
        }
        activity.runOnUiThread {
            val current = activityCurrent
            // Rechecked because the cache, activity or pause flag may change between posting and
            // running.
            if (nativeAdCache == null || current == null || isPauseActivity) {
                return@runOnUiThread
            }
            var adView = getLayoutAdsBySize(current, adsSize)
            // A custom layout must have a NativeAdView root and use the asset ids that
            // displayNativeAd looks up.
            if (idLayoutUnifiedCustom != null) {
                adView = LayoutInflater.from(current).inflate(idLayoutUnifiedCustom, null)
                        as NativeAdView
            }
            displayNativeAd(nativeAdCache!!, adView)
            rootView.removeAllViews()
            rootView.addView(adView)
            animShowView(adView)
        }
    }

    /**
     * Refills every slot registered under activityCurrent's class name with the cached ad, one UI
     * task per slot; entries for other activities are skipped. Does nothing without an ad or
     * activity, or while paused.
     */
    fun displayAll() {
        if (nativeAdCache == null || activityCurrent == null) {
            return
        }
        if (isPauseActivity) {
            return
        }
        Log.d(TAG, "displayAll")
        for (entry in managerHasMapLayoutForShowAds.entries) {
            val activityName = entry.key
            val activity = activityCurrent!!
            if (activityName != activity.localClassName) {
                continue
            }
            val listAdsNeedShow = entry.value
            Log.d(
                TAG, "displayAll activity = ${activity.localClassName} total " +
                        "view ads = ${listAdsNeedShow.size}"
            )
            for (itemAds in listAdsNeedShow) {
                val idLayout: Int? = itemAds.idLayoutUnifiedCustom
                // Every registered slot has a root view, since displayAds registers only after
                // checking rootView for null.
                val rootView: ViewGroup = itemAds.rootView!!
                val adsSize: Int? = itemAds.adsSize

                Log.d(TAG, "displayAll idLayoutUnifiedCustom = $idLayout")
                activityCurrent!!.runOnUiThread {
                    val current = activityCurrent
                    // Each task re-reads nativeAdCache, so it shows the ad cached when it runs,
                    // not when it was posted.
                    if (nativeAdCache == null || current == null || isPauseActivity) {
                        return@runOnUiThread
                    }
                    var adView = getLayoutAdsBySize(current, adsSize)
                    if (idLayout != null) {
                        adView = LayoutInflater.from(current).inflate(idLayout, null)
                                as NativeAdView
                    }

                    displayNativeAd(nativeAdCache!!, adView)
                    rootView.removeAllViews()
                    rootView.addView(adView)
                    animShowView(adView)
                }

            }


        }

    }


    /**
     * Looks up asset views by fixed ids, fills each one present from nativeAd and registers the ad
     * last. Views missing from the layout stay null and are skipped; present views must be
     * TextView, ImageView or RatingBar as cast, or a ClassCastException is thrown.
     */
    private fun displayNativeAd(nativeAd: NativeAd, adView: NativeAdView) {
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        if (adView.headlineView != null) {
            (adView.headlineView as TextView).text = nativeAd.headline
        }
        // Media is bound only when the ad has media content and the layout has a media view.
        val mediaContent = nativeAd.mediaContent
        if (mediaContent != null) {
            adView.mediaView?.apply {
                mediaContent?.let { setMediaContent(it) }
            }
            Log.d(
                "displayNativeAd",
                "nativeAd.mediaContent?.hasVideoContent = ${nativeAd.mediaContent?.hasVideoContent()}"
            )
        }

        if (adView.bodyView != null) {
            val bodyView: TextView? = (adView.bodyView as TextView)
            // A missing body hides the view but keeps its space with INVISIBLE; a missing icon
            // below uses GONE and frees its space.
            if (nativeAd.body == null) bodyView?.visibility =
                View.INVISIBLE else {
                bodyView?.visibility = View.VISIBLE
                bodyView?.text = nativeAd.body.toString()
            }
        }

        if (adView.callToActionView != null) {
            val callToActionView: TextView? = (adView.callToActionView as TextView)
            // Custom colors apply only when the background string is non-empty; both strings then
            // go to Color.parseColor, which throws IllegalArgumentException for a value it cannot
            // parse.
            if (MyAdMob.colorBackgroundNative.isNotEmpty()) {
                callToActionView?.setBackgroundColor(Color.parseColor(MyAdMob.colorBackgroundNative))
                callToActionView?.setTextColor(Color.parseColor(MyAdMob.colorTextNative))
            }
            if (nativeAd.callToAction == null) callToActionView?.visibility =
                View.INVISIBLE else {
                callToActionView?.visibility = View.VISIBLE
                callToActionView?.text = nativeAd.callToAction.toString()
            }
        }

        if (adView.iconView != null) {
            val iconView = adView.iconView as ImageView
            if (nativeAd.icon == null) {
                iconView.visibility = View.GONE
            } else {
                nativeAd.icon?.let { iconView.setImageDrawable(it.drawable) }
                iconView.visibility = View.VISIBLE
            }
        }
        if (adView.priceView != null) {
            val priceView = adView.priceView as TextView
            if (nativeAd.price == null) {
                priceView.visibility = View.INVISIBLE
            } else {
                priceView.visibility = View.VISIBLE
                priceView.text = nativeAd.price
            }
        }
        if (adView.storeView != null) {
            val storeView = adView.storeView as TextView
            if (nativeAd.store == null) {
                storeView.visibility = View.INVISIBLE
            } else {
                storeView.visibility = View.VISIBLE
                storeView.text = nativeAd.store
            }
        }
        if (adView.starRatingView != null) {
            val starRatingView = adView.starRatingView as RatingBar
            if (nativeAd.starRating == null) {
                starRatingView.visibility = View.INVISIBLE
            } else {
                nativeAd.starRating?.let {
                    starRatingView.rating = it.toFloat()
                }
                starRatingView.visibility = View.VISIBLE
            }
        }
        // Called after every asset view is assigned, so the ad is bound to the complete view.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Inflates a fresh NativeAdView on each call; the large layout is the default and a matching
     * MyAdMob size constant replaces it. Example: null or an unmatched size gives
     * admob_native_ad_lager_layout, while MyAdMob.native180 gives admob_native_ad_180_layout.
     */
    private fun getLayoutAdsBySize(
        activity: Activity,
        nativeSize: Int?,
    ): NativeAdView {
        var adView =
            LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_lager_layout, null)
                    as NativeAdView
        if (nativeSize == MyAdMob.nativeSmall) {
            adView = LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_small_layout, null)
                    as NativeAdView
        }
        if (nativeSize == MyAdMob.native50dp) {
            adView = LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_50dp_layout, null)
                    as NativeAdView
        }
        if (nativeSize == MyAdMob.native180) {
            adView = LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_180_layout, null)
                    as NativeAdView
        }
        if (nativeSize == MyAdMob.nativeLagerItem) {
            adView = LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_item_layout, null)
                    as NativeAdView
        }
        if (nativeSize == MyAdMob.nativeLagerStrory) {
            adView = LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_story_layout, null)
                    as NativeAdView
        }


        return adView
    }


    /**
     *  Picks the loading placeholder layout for the given native size
     */
    private fun getLayoutLoadingAdsBySize(activity: Activity, nativeSize: Int?): ViewGroup {
        // The 50dp placeholder is the default, so sizes with no check here, such as
        // MyAdMob.nativeLagerStrory, get it; nativeLager and nativeLagerItem share the large
        // placeholder.
        var layoutLoading =
            LayoutInflater.from(activity).inflate(R.layout.layout_loading_ads_small_50dp, null)
                    as ViewGroup
        if (nativeSize == MyAdMob.nativeSmall) {
            layoutLoading =
                LayoutInflater.from(activity).inflate(R.layout.layout_loading_ads_small_90dp, null)
                        as ViewGroup
        }
        if (nativeSize == MyAdMob.native50dp) {
            layoutLoading =
                LayoutInflater.from(activity).inflate(R.layout.layout_loading_ads_small_50dp, null)
                        as ViewGroup
        }
        if (nativeSize == MyAdMob.native180) {
            layoutLoading =
                LayoutInflater.from(activity).inflate(R.layout.layout_loading_ads_180dp, null)
                        as ViewGroup
        }
        if (nativeSize == MyAdMob.nativeLagerItem) {
            layoutLoading =
                LayoutInflater.from(activity).inflate(R.layout.layout_loading_ads_lager, null)
                        as ViewGroup
        }
        if (nativeSize == MyAdMob.nativeLager) {
            layoutLoading =
                LayoutInflater.from(activity).inflate(R.layout.layout_loading_ads_lager, null)
                        as ViewGroup
        }


        return layoutLoading
    }

    /**
     *  Animation to show ads
     */

    private fun animShowView(view: View) {
        // The scale animation waits for the next layout pass, so it starts only once the view has
        // been laid out inside rootView.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Remove the listener to prevent multiple calls
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this)

                // Set the initial scale to 0
                view.setScaleX(0f)

                // Create an ObjectAnimator to animate the scaleX property from 0 to 1
                val scaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f)

                // Set the duration of the animation (in milliseconds)
                scaleAnimator.duration = 300

                // Start the animation
                scaleAnimator.start()

            }
        })
    }

    /**
     * type : "ALL_PRICES_ECPM" "MEDIUM_ECPM" "HIGH_ECPM"
     */

    private fun getTimeWaitForReloadByTypeEcpm(typeECPM: String): Int {
        // Maps an eCPM tier to its wait time from adsControl; 30 * 1000 = 30000 is returned only
        // when the config or its AdMob id is missing. HIGH_ECPM and any unknown type both yield
        // timeWaitEcpmHigh; for example, MEDIUM_ECPM returns timeWaitEcpmMedium.
        val timeDef = 30 * ONE_SECOND
        if (AdsManager.getInstance().adsControl == null || AdsManager.getInstance().adsControl!!.adMobID == null) {
            Log.e(
                TAG,
                "getTimeWaitForReloadByTypeEcpm AdsManager.getInstance()." +
                        "adsControl == null || AdsManager.getInstance().adsControl!!.admob_id == null"
            )
            return timeDef
        }
        when (typeECPM) {
            "ALL_PRICES_ECPM" -> {
                return AdsManager.getInstance().adsControl!!.timeWaitEcpmAllPrices
            }

            "MEDIUM_ECPM" -> {
                return AdsManager.getInstance().adsControl!!.timeWaitEcpmMedium
            }

            "HIGH_ECPM" -> {
                return AdsManager.getInstance().adsControl!!.timeWaitEcpmHigh
            }

            else -> return AdsManager.getInstance().adsControl!!.timeWaitEcpmHigh

        }


    }


    /**
     * Drops every slot registered under this activity's class name; the cached ad and the timer
     * are left as they are.
     */
    fun activityDestroy(activity: Activity) {
        managerHasMapLayoutForShowAds.remove(activity.localClassName)
    }

    /**
     * Releases the cached ad, stops the timer and clears the activity; isPauseActivity stays true
     * afterwards, so nothing is shown or reloaded until it is set back to false.
     */
    fun destroy() {
        Log.d(TAG, "destroy")
        nativeAdCache?.destroy()
        nativeAdCache = null
        disposable?.dispose()
        disposable = null
        activityCurrent = null
        isPauseActivity = true
        isLoadingAds = false
    }


    /**
     * One registered slot: the container to fill, an optional custom ad layout and the size key
     * for the default layouts.
     */
    class ItemAds() {
        /**
         * A null layout id selects the size-based layout; displayAds overwrites both zero defaults
         * with its arguments.
         */
        var idLayoutUnifiedCustom: Int? = 0
        var rootView: ViewGroup? = null
        var adsSize: Int? = 0
    }
}
