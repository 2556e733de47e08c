/*
 * Runs the app's opening sequence inside one view: a splash countdown that polls the host activity
 * about ads, an optional rate screen, and a four-page tutorial pager with a progress bar and a
 * Next button. A Boolean cache in folderCacheTutorial counts how many times the sequence has been
 * dismissed, and checkViewTutorial reads that count at construction to pick the first-run splash,
 * the rate screen or the plain splash. The splash timer reports to the host's mOnHomeListener
 * every 100 ms and once at the end, while showIntro and hideSlide are the public ways to move on.
 * Each page change restarts a progress timer that unlocks Next through isClickStart. The context
 * must be a UiHomeActivity, because several calls cast it.
 */
package g3.videov2.module.uihome.tutorial

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.github.florent37.viewanimator.ViewAnimator

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.template.cache.HawkUtils
import g3.videov2.module.uihome.tutorial.fragment.ConfirmFragment
import g3.videov2.module.uihome.tutorial.fragment.PolicyFragment
import g3.videov2.module.uihome.tutorial.fragment.SettingFragment
import g3.videov2.module.uihome.tutorial.fragment.SupportFragment

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class ManagerIntroStart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Counts finished page timers; when it reaches the page count the progress bar is pinned at
     * 100.
     */
    private var indexFrame = 0
    private var introListener: IntroListener? = null
    /**
     * Progress bar value accumulated across pages and never reset between them, so each page's
     * timer adds roughly a quarter.
     */
    private var progressTutorial = 0
    /**
     * Filled by initFragment before initViewPager builds the adapter, so that call order in init
     * matters.
     */
    private val listFragment = ArrayList<Fragment>()
    /**
     * Set by showIntro; they choose the page timer length in countTime and how the last Next tap
     * ends the tutorial.
     */
    var isInter = false
    var isOpenAds = false
    var pagerAdapter: FrameViewPagerAdapter? = null
    private val folderCacheTutorial = "folderCacheTutorial"
    /**
     * Each hideSlide adds one true entry, so the list size is the dismissal count: 0 gives the
     * first-run splash, 1 the rate screen, 2 or more the plain splash.
     */
    private var hawkUtils = HawkUtils<Boolean>(folderCacheTutorial)
    /**
     * Turns false only after hideSlide's fade has finished and hidden the root.
     */
    val isShowView: Boolean
        get() = findViewById<View>(R.id.rootViewTutorial).visibility == VISIBLE
    /**
     * Also a marker: showSplash with an empty cache runs its countdown only when given exactly
     * this value.
     */
    var maxTimeIsEmpty: Long = 3000
    var maxTimeCheckOpenApp: Long = 10000
    /**
     * Cancelled by showSplash before a new one is made, by hideSlide and on detach.
     */
    var countTimeOpenAds: CountDownTimer? = null
    var progressOpenAds = 0
    var squareProgressBar1: ProgressBar? = null
    var mpOpenAppLayoutViewPage: ViewPager2? = null
    var mpOpenAppLayoutNextOne: RelativeLayout? = null
    var mpOpenAppImgSelectOne: ImageView? = null
    var llAdsRate: LinearLayout? = null
    /**
     * True only after the current page's timer ends, or at once in inter mode; Next ignores taps
     * while false.
     */
    private var isClickStart = false
    /**
     * Never reset, so the rate screen's Next acts once per view instance.
     */
    private var isClickNextRate = false

    /**
     * Views are bound before listener() and the pager use them; checkViewTutorial may start the
     * splash countdown right away.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_manager_intro, this, true)
        squareProgressBar1 = findViewById(R.id.squareProgressBar1)
        mpOpenAppLayoutViewPage = findViewById(R.id.mpOpenAppLayoutViewPage)
        mpOpenAppLayoutNextOne = findViewById(R.id.mpOpenAppLayoutNextOne)
        mpOpenAppImgSelectOne = findViewById(R.id.mpOpenAppImgSelectOne)
        llAdsRate = findViewById(R.id.llAdsRate)
        listener()
        initFragment()
        initViewPager()
        checkViewTutorial()
        loadAds()
    }

    /**
     * Page timer length in ms: 500, or 1000 when neither ad flag is set.
     */
    private var totalMax = 500

    private fun checkViewTutorial() {
        if (hawkUtils.listAllDataCache.isEmpty()) {
            findViewById<View>(R.id.llViewIntro).visibility = GONE
            findViewById<View>(R.id.llViewSlide).visibility = GONE
            findViewById<View>(R.id.llViewLoading).visibility = GONE
            findViewById<View>(R.id.llViewRateSplash).visibility = GONE
            // Passing maxTimeIsEmpty keeps showSplash out of its closing branch, so a 3000 ms
            // countdown runs with isFirstTime true.
            showSplash(maxTimeIsEmpty, true, false)
        } else if (hawkUtils.listAllDataCache.size == 1) {
            findViewById<View>(R.id.llViewSlide).visibility = GONE
            findViewById<View>(R.id.llViewLoading).visibility = GONE
            findViewById<View>(R.id.llViewRateSplash).visibility = VISIBLE
            // isShowRate true stops showSplash from closing, so the rate screen stays up behind
            // the 10000 ms countdown.
            loadAdsSplash()
            showSplash(maxTimeCheckOpenApp, true, true)
        } else {
            // Defaults give a 10000 ms countdown with isFirstTime false.
            showSplash()
        }
    }

    private fun loadAdsSplash() {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        InstanceConnectLibWithAds.loadAdsNative(
            llAdsRate,
            InstanceConnectLibWithAds.native180
        )
    }

    /**
     * When the cache holds one entry, the rate screen is shown instead of the intro and slides.
     */
    private fun showViewIntro() {
        Log.d("LOC_VP_ADSS", "showViewIntro")
        findViewById<View>(R.id.llViewLoading).visibility = GONE
        findViewById<View>(R.id.llViewIntro).visibility = VISIBLE
        findViewById<View>(R.id.llViewSlide).visibility = VISIBLE
        if (hawkUtils.listAllDataCache.size == 1) {
            findViewById<View>(R.id.llViewLoading).visibility = GONE
            findViewById<View>(R.id.llViewSlide).visibility = GONE
            findViewById<View>(R.id.llViewIntro).visibility = GONE
            findViewById<View>(R.id.llViewRateSplash).visibility = VISIBLE
        }
    }

    /**
     * With open-app ads, the switch waits 500 ms before leaving the loading screen.
     */
    fun showIntro(isInter: Boolean, isOpenAds: Boolean) {
        this.isInter = isInter
        this.isOpenAds = isOpenAds
        if (isOpenAds) {
            Handler().postDelayed(
                { showViewIntro() }, 500
            )
        } else {
            showViewIntro()
        }
    }

    /**
     * Empty cache with any time but 3000, or one entry without isShowRate, closes the view;
     * otherwise the loading screen shows and the countdown restarts.
     */
    fun showSplash(time: Long = maxTimeCheckOpenApp, isFirstTime: Boolean = false, isShowRate: Boolean = false) {
        if (hawkUtils.listAllDataCache.isEmpty() && time != maxTimeIsEmpty) {
            hideSlide()
            (context as UiHomeActivity).requestMultiplePermissionWithListener()
        } else if (hawkUtils.listAllDataCache.size == 1 && !isShowRate) {
            hideSlide()
        } else {
            findViewById<View>(R.id.llViewSlide).visibility = GONE
            findViewById<View>(R.id.llViewLoading).visibility = VISIBLE
            startAnimation()
            if (countTimeOpenAds != null) {
                countTimeOpenAds!!.cancel()
            }
            reloadTimeOpenAds(time, isFirstTime)
        }
    }

    private fun loadAds() {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById(R.id.llViewAdsIntro),
            InstanceConnectLibWithAds.native180
        )
    }

    private fun checkAdsTutorial() {
        (context as UiHomeActivity).mOnHomeListener?.onCheckInterstitialAds()
    }

    private fun reloadTimeOpenAds(maxTime: Long, isFirstTime: Boolean) {
        progressOpenAds = 0
        // Integer division: 3000 ms gives 100 / 30 = 3, 10000 ms gives 1; maxTime below 100 makes
        // the divisor zero and throws ArithmeticException.
        val progressStep = (100 / (maxTime / 100)).toInt()
        countTimeOpenAds = object : CountDownTimer(maxTime, 100) {
            override fun onTick(l: Long) {
                // Reports every 100 ms that the countdown has not yet ended.
                progressOpenAds += progressStep
                (context as UiHomeActivity).mOnHomeListener?.checkLoadOpenAdsAndInter(false, isFirstTime)
            }

            override fun onFinish() {
                (context as UiHomeActivity).mOnHomeListener?.checkLoadOpenAdsAndInter(true, isFirstTime)
            }
        }
        countTimeOpenAds!!.start()
    }

    fun hideSlide() {
        // The fade waits 300 ms and runs only if the root is still visible, but the cancel, cache
        // entry and permission request below happen on every call.
        Handler(Looper.getMainLooper()).postDelayed({
            if (findViewById<View>(R.id.rootViewTutorial).visibility == VISIBLE) {
                ViewAnimator.animate(findViewById<View>(R.id.rootViewTutorial))
                    .alpha(1f, 0f)
                    .duration(400)
                    .start()
                    .onStop {
                        // A GONE root no longer draws or takes touches, and isShowView turns
                        // false.
                        findViewById<View>(R.id.rootViewTutorial).visibility = GONE
                    }
            }
        }, 300)
        if (countTimeOpenAds != null) {
            countTimeOpenAds!!.cancel()
        }
        // Raises the count that checkViewTutorial reads the next time this view is built.
        hawkUtils.addCacheItem(true)
        (context as UiHomeActivity).runOnUiThread {
            (context as UiHomeActivity).requestMultiplePermissionWithListener()
        }
    }

    private fun initFragment() {
        val supportFragment = SupportFragment()
        listFragment.add(supportFragment)
        val policyFragment = PolicyFragment()
        listFragment.add(policyFragment)
        val confirmFragment = ConfirmFragment()
        listFragment.add(confirmFragment)
        val settingFragment = SettingFragment()
        listFragment.add(settingFragment)
    }

    private fun initViewPager() {
        pagerAdapter = FrameViewPagerAdapter(
            (context as FragmentActivity).supportFragmentManager,
            listFragment
        )
        // Swiping is off, so pages change only through the Next handler.
        mpOpenAppLayoutViewPage!!.isUserInputEnabled = false
        mpOpenAppLayoutViewPage!!.adapter = pagerAdapter
        mpOpenAppLayoutViewPage!!.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Locks Next until countTime unlocks it for the new page.
                isClickStart = false
                changeTitlePage(position)
                countTime()
                // The ad container shows only on the third and fourth pages.
                if (position>=2){
                    findViewById<ViewGroup>(R.id.llViewAdsIntro).visibility = VISIBLE
                }else{
                    findViewById<ViewGroup>(R.id.llViewAdsIntro).visibility = GONE
                }

                // Reaching the second page triggers the permission request.
                if (position == 1) {
                    (context as UiHomeActivity).runOnUiThread {
                        (context as UiHomeActivity).requestMultiplePermissionWithListener()
                    }
                }
            }
        })
    }


    private fun countTime() {
        // Reads totalMax before the reset, so the interval uses the value left by the previous
        // page: with four pages, 500 gives 2000 / 100 = 20 ms, 1000 gives 40 ms.
        val totalTime = totalMax * listFragment.size
        totalMax = 500
        var tickInterval = totalTime / 100.0f
        val progressStep = 1
        Log.d("LOC_VP_TIME", "isInter=$isInter")
        Log.d("LOC_VP_TIME", "isOpenAds=$isOpenAds")
        // Inter mode skips the timer: progress is set to 25 times the page index plus 1, for
        // example 51 on page 2, and Next unlocks at once.
        if (isInter) {
            val number = 100.0f / listFragment.size
            progressTutorial = (number.toInt() * mpOpenAppLayoutViewPage!!.currentItem) + 1
            squareProgressBar1!!.progress = progressTutorial
            mpOpenAppImgSelectOne!!.setImageResource(R.drawable.ic_nextselect)
            isClickStart = true
            return
        }
        if (!isInter && !isOpenAds) {
            totalMax = 1000
            tickInterval = (totalMax * listFragment.size) / 100.0f
        }
        // Open-app ads: 500 ms at 20 ms ticks; no ads: 1000 ms at 40 ms ticks; both give about 25
        // steps of 1.
        object : CountDownTimer(totalMax.toLong(), tickInterval.toLong()) {
            override fun onTick(l: Long) {
                progressTutorial += progressStep
                squareProgressBar1!!.progress = progressTutorial
            }

            override fun onFinish() {
                indexFrame += 1
                isClickStart = true
                mpOpenAppImgSelectOne!!.setImageResource(R.drawable.ic_nextselect)
                // The fourth finished timer pins the bar at 100, covering any ticks the timer
                // skipped.
                if (indexFrame == listFragment.size) {
                    progressTutorial = 100
                    squareProgressBar1!!.progress = progressTutorial
                }
            }
        }.start()
    }

    private fun changeTitlePage(position: Int) {
        // Shows Next as disabled until the page timer finishes.
        mpOpenAppImgSelectOne!!.setImageResource(R.drawable.ic_next__unselect)
    }


    private fun listener() {
        // Consume clicks so they don't reach the views underneath
        findViewById<View>(R.id.llViewSlide).setOnClickListener { print(false) }
        findViewById<View>(R.id.llViewLoading).setOnClickListener { print(false) }
        findViewById<View>(R.id.llViewRateSplash)?.setOnClickListener { print(false) }
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<View>(R.id.rlNextRate),
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    // The rate screen is left once: further taps while it fades out do nothing.
                    if (isClickNextRate) return
                    // Open-app ads close the view directly; otherwise the host is asked to check
                    // its interstitial.
                    isClickNextRate = true
                    if (isOpenAds) {
                        hideSlide()
                    } else {
                        checkAdsTutorial()
                    }
                }
            })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<View>(R.id.txtRateOpen),
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    (context as UiHomeActivity).mOnHomeListener?.onRate()
                }
            })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(mpOpenAppLayoutNextOne!!, object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    // With four pages (0 to 3), a tap on page 2 gives numberNext 3 and moves to
                    // page 3; a tap on page 3 gives 4, which ends the tutorial.
                    if (isClickStart) {
                        val numberNext: Int = mpOpenAppLayoutViewPage!!.currentItem + 1
                        if (numberNext <= listFragment.size-1) {
                            mpOpenAppLayoutViewPage!!.setCurrentItem(mpOpenAppLayoutViewPage!!.currentItem + 1, true)
                        }
                        // setCurrentItem has already updated currentItem, so this checks the page
                        // just moved to.
                        if (mpOpenAppLayoutViewPage!!.currentItem >= 2) {
                            findViewById<ViewGroup>(R.id.llViewAdsIntro).visibility = VISIBLE
                            if (numberNext > listFragment.size-1){
                                // The tutorial ends once: further taps while it fades out do nothing.
                                isClickStart = false
                                if (isOpenAds) {
                                    hideSlide()
                                } else {
                                    checkAdsTutorial()
                                }
                            }
                        }
                    }
                }
            })
    }

    fun setIntroListener(callBack: IntroListener) {
        introListener = callBack
    }

    /**
     * Needs the context to be a UiHomeActivity for its lifecycle, and serves the same four
     * prebuilt fragments.
     */
    inner class FrameViewPagerAdapter(fm: FragmentManager, var fragments: List<Fragment>) :
        FragmentStateAdapter(fm, (context as UiHomeActivity).lifecycle) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the stored instance instead of building a new one.
            return fragments[position]
        }

        fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemId(position: Int): Long {
            // Ids come from hashCode, and containsItem uses the same mapping so the adapter can
            // match saved fragments to current items; the two must stay in step.
            return fragments[position].hashCode().toLong()
        }


        override fun containsItem(itemId: Long): Boolean {
            return fragments.firstOrNull { it.hashCode().toLong() == itemId } != null
        }
    }


    /** The splash countdown stops with the screen, so it no longer calls the closed activity. */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countTimeOpenAds?.cancel()
    }

    private fun startAnimation() {

    }

    /**
     * Callback type stored by setIntroListener.
     */
    interface IntroListener {
        fun onNext()
    }
}
