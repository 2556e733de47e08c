/*
 * Runs the app's home screen as an abstract activity that swaps three panes (home menu, templates,
 * gallery) under a bottom tab bar, while a splash countdown and a storage-permission request run
 * at start-up. User actions are not handled here: they are forwarded to mOnHomeListener, and ads,
 * project removal and the gallery folders come from the subclass through the abstract methods.
 * mTabSelect records the visible pane, and mCalledHomeMenu and mCalledGallery make the menu setup
 * and gallery scan run once. onResume clears the gallery flag so the next gallery open rescans.
 * Permission handling ends in setStringUrlAndPath once storage access is granted.
 */
package g3.videov2.module.uihome.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.doOnLayout
import androidx.viewpager.widget.ViewPager

import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.libcheckinternet.network.AppExecutors
import g3.videov2.module.libcheckinternet.network.NetworkConnectivity
import g3.videov2.module.permissionutils.utils.PermissionAppUtils
import g3.videov2.module.permissionutils.utils.PermissionConstants
import g3.videov2.module.permissionutils.utils.PermissionResultListener
import g3.videov2.module.permissionutils.utils.RequestPermissionListener
import g3.videov2.module.permissionutils.utils.handleOnRequestPermissionResult
import g3.videov2.module.permissionutils.utils.requestPermissionsActivity
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.adapter.GalleryViewPagerAdapter
import g3.videov2.module.uihome.adapter.HomeProjectAdapter
import g3.videov2.module.uihome.adapter.TopAppAdapter
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.appinterface.OnHomeListener
import g3.videov2.module.uihome.dialog.DeleteDialog
import g3.videov2.module.uihome.entities.GifModel
import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.entities.MusicModel
import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.entities.TopAppResponseModel
import g3.videov2.module.uihome.entities.VideoModel
import g3.videov2.module.uihome.fragment.GalleryGifFragment
import g3.videov2.module.uihome.fragment.GalleryMp3Fragment
import g3.videov2.module.uihome.fragment.GalleryPhotoFragment
import g3.videov2.module.uihome.fragment.GalleryVideoFragment
import g3.videov2.module.uihome.retrofit.remote.TopAppDataFactory
import g3.videov2.module.uihome.template.cache.HawkUtils
import g3.videov2.module.uihome.template.view.SearchTemplate
import g3.videov2.module.uihome.utils.BaseRx
import g3.videov2.module.uihome.utils.KeyboardView
import g3.videov2.module.uihome.utils.UiHomeAppUtils

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.ui_home_activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses must supply setStringUrlAndPath, callAdsInTemplate, callAdsInGallery and
 * removeProject. They receive ad containers through the lateinit mUiHomeLayoutAds and
 * mGalleryLayoutAds fields, which are set in onCreate.
 */
abstract class UiHomeActivity : LocaleAwareCompatActivity() {

    // ----- init view, main listener
    private var mIndicatorWidth: Int? = null
    /**
     * Left margin in pixels of the gallery tab indicator, recomputed on every onPageScrolled call.
     */
    private var mTranslationOffset: Float? = null
    private var mWidthTextViewCreateNow: Int = 0
    private var mWidthTextViewRateApp: Int = 0
    private var mTopView: Int = 0
    private var mBottomView: Int = 0
    private var mCanAnimationCreateNow = true
    /**
     * Stays null until setListKeyProject first receives a non-empty list. After that it is only
     * notified, because it keeps a reference to listHomeProject, which is cleared and refilled but
     * never replaced.
     */
    private var homeProjectAdapter: HomeProjectAdapter? = null

    /**
     * Used only to check for a connection before fetching the top-app list.
     */
    private val mNetworkConnectivity = NetworkConnectivity(AppExecutors(), this)

    /**
     * Called by the mTabSelect setter after the field changes. Tab changes go through isTabSelect
     * guards, so it fires only when the tab really changes. The default does nothing.
     */
    var onTabSelectedListener: ((tab: String) -> Unit) = {}
    /**
     * Receives every button and item click. While it is null, the safe calls make those clicks do
     * nothing.
     */
    var mOnHomeListener: OnHomeListener? = null

    /**Lang*/
    var isLanguageEn = true


    /**
     * Time of the last accepted delete confirmation, used for the 1-second debounce in
     * removeItemProject. It starts at construction time, so a confirmation within the first second
     * after creation is ignored.
     */
    var time = System.currentTimeMillis()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before setContentView so the window is fullscreen before the layout is
        // inflated.
        UiHomeAppUtils().requestFullScreen(this)
        // Hawk must be initialised before the layout is inflated: ManagerIntroStart and
        // TemplateView read it as they are built, and initView's first home-menu show reads it.
        Hawk.init(this).build()
        setContentView(R.layout.ui_home_activity_main)
        // The project lists are created before any other setup, because setListKeyProject and
        // initAdapterProject dereference them with !!.
        listHomeProject = ArrayList()
        listAllProject = ArrayList()
        // Gives the all-projects view a back-reference to this activity; it reads mListVideoDelete
        // back through removeItemProject.
        allProjectView.setMUiHomeActivity(this)
        // Copies the two synthetic ad containers into the public lateinit fields so subclasses can
        // fill them.
        mUiHomeLayoutAds = uiHomeLayoutAds
        mGalleryLayoutAds = galleryLayoutAds

        // Starts loading a small native ad into the template ad container during creation.
        InstanceConnectLibWithAds.loadAdsNative(
            llViewAdsShowTmp,
            InstanceConnectLibWithAds.nativeSmall
        )

        // Tutorial cache: checkTutorial hides the tutorial banner as soon as it holds any item.
        hawkUtilsTutorial = HawkUtils("CACHE_VIDEO_TUTORIAL")

        // Order matters. initView must measure the screen before the home menu resizes its
        // buttons. Click wiring follows, then the splash animation and the open-ads countdown
        // start.
        initView()
        onClick()
        initListenerKey()
        startAnimationSplash()
        reloadTimeOpenAds()
    }


    /**
     * Plays the splash in two chained steps: the icon scales from 0 to full size over 1000 ms,
     * then its onStop fades the text in over another 1000 ms, about 2 s in total.
     */
    private fun startAnimationSplash() {
        ViewAnimator
            .animate(uiHomeImgAppSplash)
            .scaleX(0f, 1f)
            .scaleY(0f, 1f)
            .duration(1000)
            .onStop {
                ViewAnimator
                    .animate(uiHomeTvAppSplash)
                    .alpha(0f, 1f)
                    .duration(1000)
                    .onStop {

                    }
                    .start()
            }
            .start()
    }

    /**
     * Posts the permission request to the UI thread, so callers on any thread may use it when the
     * splash ends.
     */
    fun hideSplash() {
        runOnUiThread {
            requestMultiplePermissionWithListener()
        }
    }

    /**
     * Hides the intro slides immediately, then asks for storage permission on the UI thread as
     * hideSplash does.
     */
    fun hideIntro() {
        manageTutorial.hideSlide()
        runOnUiThread {
            requestMultiplePermissionWithListener()
        }
    }

    /**
     * True while manageTutorial reports its view as shown.
     */
    fun isShowTutorial(): Boolean {
        return manageTutorial.isShowView
    }

    fun showSplash() {
        manageTutorial.showSplash()
    }

    fun showIntro(isInter: Boolean, isOpenAds: Boolean) {
        manageTutorial.showIntro(isInter, isOpenAds)
    }

    /**
     * Cancels the countdown held by manageTutorial, not countTimeOpenAds in this class.
     */
    fun cancelTimeOpenIntro() {
        manageTutorial.countTimeOpenAds?.cancel()
    }

    /**Open Ads*/
    var progressOpenAds = 0
    /**
     * Counts down 10000 ms with a tick every 100 ms, so progressOpenAds rises by one per tick to
     * roughly 100 and drives the splash percentage. Each tick asks the listener with false and the
     * finish asks with true, which suggests the final call forces the decision. progressOpenAds is
     * never reset here, so restarting the timer continues from the old value.
     */
    private fun reloadTimeOpenAds() {
        countTimeOpenAds = object : CountDownTimer(
            10000,
            100
        ) {
            override fun onTick(millisUntilFinished: Long) {
                progressOpenAds++
                loadingSplash.setPercentage(progressOpenAds)
                mOnHomeListener?.checkShowOpenAds(false)
            }

            override fun onFinish() {
                mOnHomeListener?.checkShowOpenAds(true)
            }
        }
        countTimeOpenAds?.start()
    }

    /**
     * Public so other code can cancel the splash countdown before it reaches onFinish.
     */
    var countTimeOpenAds: CountDownTimer? = null


    /**
     * ads Ui
     * */
    private var viewAds1: LinearLayout? = null
    /**
     * Together with viewAds1, kept so that gallery fragments created later in initViewPager
     * receive the containers too. Both are always set together in loadAdsUi.
     */
    private var viewAds2: LinearLayout? = null
    /**
     * Stores the two small ad containers and passes them at once to the video and GIF fragments if
     * they already exist. Fragments built afterwards get them through newInstance.
     */
    fun loadAdsUi(
        layoutAdsSmall: LinearLayout,
        layoutAdsSmall2: LinearLayout
    ) {
        viewAds1 = layoutAdsSmall
        viewAds2 = layoutAdsSmall2
        mGalleryVideoFragment?.setViewAds(layoutAdsSmall, layoutAdsSmall2)
        mGalleryGifFragment?.setViewAds(layoutAdsSmall, layoutAdsSmall2)
    }

    /**
     * ads Ui Template
     * */
    private var viewAdsStoryTmp: LinearLayout? = null
    /**
     * Keeps the container and passes it straight to templateView for its story ad.
     */
    fun loadAdsStoryTmp(
        layoutAdsSmall: LinearLayout
    ) {
        viewAdsStoryTmp = layoutAdsSmall
        templateView.loadAdsFragmentStory(layoutAdsSmall)

    }

    /**
     * Listener state keyboard
     * */
    private fun initListenerKey() {
        KeyboardView(this, object : KeyboardView.SoftKeyboardToggleListener {
            override fun onToggleSoftKeyboard(isVisible: Boolean) {
            }
        })
    }

    /**
     * Clears the gallery flag on every resume, so the next switch to the gallery tab rescans the
     * folders. A gallery that is already open is not refreshed by this alone.
     */
    override fun onResume() {
        super.onResume()
        setReloadGallery()
    }


    /**
     * Hides the tutorial banner once the tutorial cache has any entry and shows it otherwise. It
     * relies on hawkUtilsTutorial having been created in onCreate.
     */
    fun checkTutorial() {
        when {
            hawkUtilsTutorial?.getListAllDataCache()?.isNotEmpty()!! -> {
                llTutorialStory.visibility = View.GONE
            }
            else -> {
                llTutorialStory.visibility = View.VISIBLE
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Screen size is read before showUiHomeMenu, which sizes the VIP and rate buttons from
     * mWidthScreen.
     */
    private fun initView() {
        mWidthScreen = UiHomeAppUtils().getScreenWidth(this)
        mHeightScreen = UiHomeAppUtils().getScreenHeight(this@UiHomeActivity)
        checkLanguageEn()
        // Highlights Home in the bottom bar, but mTabSelect is still empty here, so the first tap
        // on Home still runs selectTabHome in full and records TAB_HOME.
        setTranXImageBottomWithHome()
        showUiHomeMenu()
    }


    /**
     * set list all project
     * */
    private var listHomeProject: ArrayList<HomeProject>? = null
    /**
     * Full project list handed to allProjectView; listHomeProject holds the shortened preview of
     * it.
     */
    private var listAllProject: ArrayList<HomeProject>? = null

    /**
     * Rebuilds both lists from listProject. With 13 projects, listAllProject gets all 13 and
     * listHomeProject gets the first 10 plus one blank HomeProject, 11 items in all. An empty
     * input clears both lists, hides the project section and its button, and notifies an existing
     * adapter.
     */
    fun setListKeyProject(listProject: ArrayList<HomeProject>) {
        listHomeProject?.clear()
        listAllProject?.clear()
        if (listProject.isEmpty()) {
            allProjectView.setListProject(listAllProject!!)
            llViewProject.visibility = View.GONE
            btnViewAllProject.visibility = View.GONE
            homeProjectAdapter?.notifyDataSetChanged()
            return
        }
        listAllProject?.addAll(listProject)
        // The threshold is strictly greater than 10: exactly 10 projects are all shown and no
        // blank item is added.
        if (listProject.size > 10) {
            for (i in listProject.indices) {
                if (i < 10) {
                    listHomeProject?.add(listProject[i])
                }
            }
            // Blank entry whose empty key and path make the adapter's click handler open the
            // all-projects view instead of a project.
            val data = HomeProject("", "", "", "", "")
            listHomeProject?.add(data)
        } else {
            listHomeProject?.addAll(listProject)
        }
        llViewProject.visibility = View.VISIBLE
        btnViewAllProject.visibility = View.VISIBLE
        allProjectView.setListProject(listAllProject!!)
        // The adapter is built only on the first non-empty list. Later calls just notify it, since
        // it shares the same listHomeProject instance.
        val hpAdapter = homeProjectAdapter
        if (hpAdapter != null) {
            hpAdapter.notifyDataSetChanged()
        } else {
            initAdapterProject()
        }
    }

    /**
     * A click on an item with both key and path empty is the "more" entry added by
     * setListKeyProject and opens allProjectView. Any other item goes to the listener. The list
     * scrolls horizontally.
     */
    private fun initAdapterProject() {
        homeProjectAdapter = HomeProjectAdapter(listHomeProject!!, mWidthScreen) { project ->
            when {
                project.key.isEmpty() && project.path.isEmpty() -> {
                    allProjectView.show(true)
                }
                else -> {
                    mOnHomeListener?.onClickItemProject(project)
                }
            }
        }
        rcViewProjectHome?.adapter = homeProjectAdapter
        rcViewProjectHome?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    /**On click view
     * */
    private fun onClick() {

        // Returns true, so the banner consumes every touch event. The first touch caches an entry
        // and hides the banner through checkTutorial.
        llTutorialStory.setOnTouchListener { _, _ ->
            hawkUtilsTutorial?.addCacheItem("CACHE_VIDEO_TUTORIAL")
            checkTutorial()
            true
        }
        rlViewShowVideo.setOnClickListener {
            print(false)
        }
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(uiHomeImgMenu, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                mOnHomeListener?.onClickBtnSetting()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(uiHomeTemplate, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                selectTabTemplate()
            }
        })
        // Tells the listener first, then opens the all-projects view.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(btnViewAllProject, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                mOnHomeListener?.onClickViewAllProject()
                allProjectView.show(true)
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(uiHomeImgVip, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                mOnHomeListener?.onClickBtnVip()
            }
        })
        // One delete button serves gallery files and saved projects: see
        // removeAllFileChooseInFragment.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(uiHomeBottomBtnDelete, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                removeAllFileChooseInFragment()
            }
        })
        uiHomeLayoutHomeBottomBar.setOnClickListener {
            selectTabHome()
        }
        // A tap on Template when it is already selected resets the template list to its "all"
        // category instead of doing nothing.
        uiHomeLayoutTemplate.setOnClickListener {
            if (!isTabSelect("TAB_TEMPLATE")) {
                selectTabTemplate()
            } else {
                templateView.selectCateAll()
            }
        }
        // Assigning mTabSelect fires onTabSelectedListener before the gallery pane is shown. A
        // repeated tap on Gallery does nothing.
        uiHomeLayoutGallery.setOnClickListener {
            if (!isTabSelect("TAB_GALLERY")) {
                mTabSelect = "TAB_GALLERY"
                setTranXImageBottomWithGallery()
                showUiGallery()
                showToolbar(false)
            }
        }
    }

    /**
     * Only "TAB_TEMPLATE" is recognised. Any other value, including "TAB_GALLERY", selects the
     * home tab.
     */
    fun setTab(tab: String) {
        when (tab) {
            "TAB_TEMPLATE" -> {
                selectTabTemplate()
            }
            else -> {
                selectTabHome()
            }
        }
    }

    /**
     * Like the gallery tab, the template tab hides the top toolbar; only the home tab shows it.
     */
    private fun selectTabTemplate() {
        if (!isTabSelect("TAB_TEMPLATE")) {
            mTabSelect = "TAB_TEMPLATE"
            setTranXImageBottomWithTemPlate()
            showUiTemplate()
            showToolbar(false)
        }
    }

    fun selectTabHome() {
        if (!isTabSelect("TAB_HOME")) {
            mTabSelect = "TAB_HOME"
            setTranXImageBottomWithHome()
            showUiHomeMenu()
            showToolbar(true)
        }
    }

    /**
     * Delegates back navigation to the all-projects view.
     */
    fun backSelect() {
        allProjectView.backHome()
    }

    private fun showToolbar(value: Boolean) {
        when (value) {
            true -> {
                uiHomeLayoutTabBar.visibility = View.VISIBLE
            }
            else -> {
                uiHomeLayoutTabBar.visibility = View.GONE
            }
        }
    }

    /**Save data tab select*/
    var mTabSelect = ""
        set(value) {
            // The field is written before the listener runs, so a listener that reads mTabSelect
            // sees the new tab.
            field = value
            onTabSelectedListener(value)
        }

    private fun checkLanguageEn() {
        // Compares only the language part of the default locale, so both en-US and en-GB count as
        // English.
        isLanguageEn = Locale.getDefault().language == "en"

    }

    /**
     * Plain equality check of tab against mTabSelect, written as a when.
     */
    private fun isTabSelect(tab: String): Boolean {
        when (tab) {
            mTabSelect -> {
                return true
            }
        }
        return false
    }

    /**
     * Resets all three bottom items to the unselected state first: selected layout gone, plain
     * icon shown, text white at about half opacity (alpha 0x80). Then it marks one item as
     * selected with opaque white text, so exactly one item is highlighted.
     */
    private fun visibleLayoutFunctionBottom(
        vSelected: View,
        vUnselected: View,
        tvSelected: TextView
    ) {
        uiHomeLayoutHomeSelected.visibility = View.GONE
        uiHomeLayoutTemplateSelected.visibility = View.GONE
        uiHomeLayoutGallerySelected.visibility = View.GONE
        uiHomeImgHomeUnselected.visibility = View.VISIBLE
        uiHomeImgTemplateUnselected.visibility = View.VISIBLE
        uiHomeImgGalleryUnselected.visibility = View.VISIBLE
        uiHomeTvHome.setTextColor(Color.parseColor("#80FFFFFF"))
        uiHomeTvTemplate.setTextColor(Color.parseColor("#80FFFFFF"))
        uiHomeTvGallery.setTextColor(Color.parseColor("#80FFFFFF"))

        vSelected.visibility = View.VISIBLE
        vUnselected.visibility = View.GONE
        tvSelected.setTextColor(Color.parseColor("#FFFFFF"))
    }

    private fun setTranXImageBottomWithHome(
    ) {
        visibleLayoutFunctionBottom(
            uiHomeLayoutHomeSelected,
            uiHomeImgHomeUnselected,
            uiHomeTvHome
        )
    }
    private fun setTranXImageBottomWithTemPlate(
    ) {
        visibleLayoutFunctionBottom(
            uiHomeLayoutTemplateSelected,
            uiHomeImgTemplateUnselected,
            uiHomeTvTemplate
        )
    }
    private fun setTranXImageBottomWithGallery(
    ) {
        visibleLayoutFunctionBottom(
            uiHomeLayoutGallerySelected,
            uiHomeImgGalleryUnselected,
            uiHomeTvGallery
        )
    }

    /**
     * Set in initView and reused for the home buttons' size and the project adapter.
     */
    private var mWidthScreen = 0
    private var mHeightScreen = 0
    /**
     * Guards the one-time part of showUiHomeMenu.
     */
    private var mCalledHomeMenu = false
    /**
     * Shows the menu pane on every call. Only on the first call it sizes the VIP and rate buttons
     * and loads the top-app list. With a width of 1080, each button becomes 961 by 180 pixels
     * (1080 × 0.89 = 961.2, 1080 × 0.166875 = 180.2, truncated).
     */
    fun showUiHomeMenu() {
        changeLayoutInHome(uiHomeMenuRootLayout)
        if (!mCalledHomeMenu) {
            mCalledHomeMenu = true
            UiHomeAppUtils().resizeViewByPixel(
                uiHomeLayoutBuyVip,
                (mWidthScreen * 0.89).toInt(),
                (mWidthScreen * 0.166875).toInt()
            )
            UiHomeAppUtils().resizeViewByPixel(
                uiHomeLayoutRateApp,
                (mWidthScreen * 0.89).toInt(),
                (mWidthScreen * 0.166875).toInt()
            )
            getDataTopAppFromServerOrHawk()
        }
        // Runs on every call, not only the first, so the tile click handlers are registered again
        // each time the home tab is shown.
        listenerHomeMenu()
    }

    /**
     * Each tile forwards its click to one OnHomeListener method and does nothing else, so the
     * listener owns every feature.
     */
    private fun listenerHomeMenu() {
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutVideoTrimmer,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnTrimmer()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutVideoJoiner,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnJoiner()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutVideoMp3,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnVideoMp3()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutCropVideo,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnCropVideo()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutFilterVideo,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnFilterVideo()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutRotateVideo,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnRotateVideo()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutAddAudio,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnAddAudio()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutAdjustVideo,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnAdjustVideo()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutFormatVideo,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnFormatVideo()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutReverseVideo,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnReverseVideo()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutVideoToGif,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnVideoToGif()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutFastSlow,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnFastAndSlow()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutSnapVideo,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnSnapVideo()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutResizeVideo,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnResizeVideo()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeLayoutRemoveAudio,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnRemoveAudioVideo()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            uiHomeBgCreateVideo,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnVideoMaker()
                }
            }
        )

        // This large VIP button and the top-bar VIP icon both call onClickBtnVip.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(uiHomeLayoutBuyVip, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                mOnHomeListener?.onClickBtnVip()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(uiHomeLayoutRateApp, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                mOnHomeListener?.onClickBtnRateUs()
            }
        })

    }


    /**
     * logic get data top app from server
     * */
    private var mListDataTopApp: ArrayList<TopAppDataModel> = ArrayList()
    /**
     * Uses the cached response unless none is cached or the reload flag is 0. A missing flag reads
     * as 0, which also takes the network path. When offline, nothing is loaded and the top-app
     * section keeps its layout visibility.
     */
    private fun getDataTopAppFromServerOrHawk() {
        val topAppData = Hawk.get<TopAppResponseModel?>("HAWK_TOP_APP_DATA", null)
        val reload =
            Hawk.get<Int?>("HAWK_TOP_APP_RELOAD", 0)
        when {
            topAppData == null || reload == 0 -> {
                // call api
                mNetworkConnectivity.checkInternetConnection {
                    // The connectivity result is handled on the UI thread because the follow-up
                    // may touch views.
                    runOnUiThread {
                        when {
                            it -> {
                                callApiDataTopApp()
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
            else -> {
                // read data
                readDataTopApp(topAppData)
            }
        }
    }


    /** Holds the top-app request; disposed at onDestroy so its reply no longer reaches this screen. */
    private val mCompositeTopApp = CompositeDisposable()

    /**
     * On success the response is cached in Hawk under HAWK_TOP_APP_DATA before being shown, so the
     * next launch can read it without a request. A failure is ignored. The subscription is held in
     * mCompositeTopApp.
     */
    private fun callApiDataTopApp() {
        TopAppDataFactory().getDataTopApp(
            mCompositeTopApp,
            BASE_URL_TOP_APP,
            URL_TOP_APP_ONLINE,
            { data: TopAppResponseModel ->
                Hawk.put("HAWK_TOP_APP_DATA", data)
                readDataTopApp(data)
            },
            {

            }
        )
    }

    /**
     * Keeps only the apps that getAppNotInstalled returns. The section is hidden when none remain;
     * otherwise a new TopAppAdapter is set whose clicks go to onClickTopApp. A null response does
     * nothing.
     */
    private fun readDataTopApp(data: TopAppResponseModel?) {
        when {
            data != null -> {
                TopAppDataFactory().readDataTopApp(data) {
                    // The old list is emptied before the field is pointed at the new list returned
                    // by getAppNotInstalled.
                    mListDataTopApp.clear()
                    mListDataTopApp = UiHomeAppUtils().getAppNotInstalled(this, it)
                    when {
                        mListDataTopApp.isEmpty() -> {
                            uiHomeLayoutTopApp.visibility = View.GONE
                        }
                        else -> {
                            uiHomeLayoutTopApp.visibility = View.VISIBLE
                            uiHomeRvTopApp.adapter = TopAppAdapter(
                                mListDataTopApp
                            ) {
                                mOnHomeListener?.onClickTopApp(it)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Passed to getDataTopApp together with URL_TOP_APP_ONLINE as the base address and the file
     * path.
     */
    var BASE_URL_TOP_APP = "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/"
    var URL_TOP_APP_ONLINE = "API%2FAllApp%2Flist_more_app_v2.json?alt=media&token=YOUR_TOKEN"


    /**Gallery paths and data*/
    var mPathGalleryVideo = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Test"
    /**
     * All three gallery paths default to the same folder. loadGalleryFiles still separates media
     * types by file extension, not by folder.
     */
    var mPathGalleryPhoto = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Test"
    var mPathGalleryMusic = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Test"
    /**
     * The four lists are replaced with new instances on every scan. initViewPager therefore pushes
     * them to existing fragments again through setDataAdapter.
     */
    private var mListVideo: ArrayList<VideoModel> = ArrayList()
    private var mListMusic: ArrayList<MusicModel> = ArrayList()
    private var mListGif: ArrayList<GifModel> = ArrayList()
    private var mListPhoto: ArrayList<GifModel> = ArrayList()
    /**
     * Set when a scan starts and cleared by setReloadGallery, so a scan runs at most once between
     * resumes.
     */
    private var mCalledGallery = false


    /**
     * Shows the gallery pane at once; the scan below runs only if the flag allows it.
     */
    private fun showUiGallery() {
        changeLayoutInHome(uiHomeGalleryRootLayout)
        getDataFromPath(this)
    }

    fun setReloadGallery() {
        mCalledGallery = false
    }

    /**
     * Called after storage permission is granted, both from the first request and from
     * onRequestPermissionsResult.
     */
    abstract fun setStringUrlAndPath()
    /**
     * Shows the loading view and asks the subclass for gallery ads, then 200 ms later scans the
     * folders in a BaseRx observable. initViewPager runs back on the UI thread and hides the
     * loading view. Both error and completion handlers are empty.
     */
    private fun getDataFromPath(act: Activity) {
        if (!mCalledGallery) {
            mCalledGallery = true
            uiHomeGalleryLayoutChild.visibility = View.GONE
            uiHomeLayoutLoading.visibility = View.VISIBLE
            callAdsInGallery()
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    BaseRx().apply {
                    // runs off the main thread; the pager is built back on the UI thread
                    observableCreate(
                        {
                            loadGalleryFiles()
                            act.runOnUiThread {
                                initViewPager()
                            }
                        },
                        {},
                        {}
                    )
                }
            }, 200)
        }
    }

    /** Fills the gallery lists from the app folders, newest first; GIFs sit with the photos. */
    private fun loadGalleryFiles() {
        // listFiles returns null for a missing or unreadable folder, which becomes an empty list.
        // Only regular files whose lowercased name ends with one of the extensions are kept,
        // newest first. For example, "Clip.MP4" matches ".mp4".
        fun files(path: String, vararg ext: String) = (File(path).listFiles() ?: arrayOf())
            .filter { f -> f.isFile && ext.any { f.name.lowercase().endsWith(it) } }
            .sortedByDescending { it.lastModified() }
        mListVideo = ArrayList(files(mPathGalleryVideo, ".mp4", ".mov")
            .map { VideoModel(it.absolutePath, it.name, it.lastModified()) })
        mListMusic = ArrayList(files(mPathGalleryMusic, ".mp3", ".m4a", ".aac", ".wav", ".ogg")
            .map { MusicModel(it.absolutePath, it.name, it.lastModified()) })
        // GIFs are read from the photo folder and kept apart from the still images.
        mListGif = ArrayList(files(mPathGalleryPhoto, ".gif").map { GifModel(it.absolutePath, it.name, it.lastModified()) })
        mListPhoto = ArrayList(files(mPathGalleryPhoto, ".png", ".jpg", ".jpeg")
            .map { GifModel(it.absolutePath, it.name, it.lastModified()) })
    }

    /**
     * On the first call it builds the adapter and the four fragments in the fixed order video,
     * music, GIF, photo. The page positions 0 to 3 in setTextTabLayoutGallery and
     * setTextTabLayoutGalleryAds depend on this order. Later calls only hand the new lists to the
     * existing fragments.
     */
    fun initViewPager() {
        when {
            mGalleryVideoFragment != null && mGalleryMp3Fragment != null && mGalleryGifFragment != null && mGalleryPhotoFragment != null
            -> {
                mGalleryVideoFragment!!.setDataAdapter(mListVideo)
                mGalleryMp3Fragment!!.setDataAdapter(mListMusic)
                mGalleryGifFragment!!.setDataAdapter(mListGif)
                mGalleryPhotoFragment!!.setDataAdapter(mListPhoto)
            }
            else -> {
                // The pager adapter is created only in this branch and is kept in mAdapterPager,
                // so the fragments are built only once.
                mAdapterPager = GalleryViewPagerAdapter(supportFragmentManager)

                mGalleryVideoFragment = GalleryVideoFragment.newInstance(
                    this,
                    mListVideo,
                    mOnGalleryInterface,
                    viewAds1,
                    viewAds2
                )
                mAdapterPager!!.addFragment(
                    mGalleryVideoFragment!!,
                    getString(R.string.gallery_video)
                )

                mGalleryMp3Fragment = GalleryMp3Fragment.newInstance(this, mListMusic, mOnGalleryInterface)
                mAdapterPager!!.addFragment(
                    mGalleryMp3Fragment!!,
                    getString(R.string.gallery_music)
                )

                mGalleryGifFragment = GalleryGifFragment.newInstance(
                    this,
                    mListGif,
                    mOnGalleryInterface,
                    viewAds1,
                    viewAds2
                )
                mAdapterPager!!.addFragment(
                    mGalleryGifFragment!!,
                    getString(R.string.gallery_gif)
                )

                mGalleryPhotoFragment = GalleryPhotoFragment.newInstance(this, mListPhoto, mOnGalleryInterface)

                mAdapterPager!!.addFragment(
                    mGalleryPhotoFragment!!,
                    getString(R.string.gallery_photo)
                )

                // After a recreate the FragmentManager brings back the old pages without their data; drop
                // them, or the pager shows them instead of the new ones.
                supportFragmentManager.beginTransaction().apply {
                    // The removal is committed immediately so the old fragments are gone before
                    // the new adapter is attached.
                    supportFragmentManager.fragments.filter { it.id == R.id.galleryViewPager }.forEach { remove(it) }
                }.commitNowAllowingStateLoss()
                galleryViewPager.adapter = mAdapterPager

                galleryTabLayoutTop.setupWithViewPager(galleryViewPager)


                // Once the tab layout is laid out (its parent is still hidden here). For example, a
                // width of 1080 with 4 tabs gives a 270 px indicator.
                galleryTabLayoutTop.doOnLayout {
                    // Computed after layout because the width is 0 until then. For example, a
                    // width of 1080 with 4 tabs gives a 270 pixel indicator.
                    mIndicatorWidth = galleryTabLayoutTop.width / galleryTabLayoutTop.tabCount

                    val indicatorParams =
                        galleryIndicatorTop.layoutParams as FrameLayout.LayoutParams
                    indicatorParams.width = mIndicatorWidth!!
                    galleryIndicatorTop.layoutParams = indicatorParams
                }

                galleryViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        // Moves the indicator smoothly during a swipe. With a 270 pixel indicator,
                        // position 1 and an offset of 0.5 give a left margin of (0.5 + 1) × 270 =
                        // 405.
                        mIndicatorWidth = galleryTabLayoutTop.width / galleryTabLayoutTop.tabCount
                        val params =
                            galleryIndicatorTop.layoutParams as FrameLayout.LayoutParams
                        mTranslationOffset =
                            (positionOffset + position) * mIndicatorWidth!!
                        params.leftMargin = mTranslationOffset!!.toInt()
                        galleryIndicatorTop.layoutParams = params
                    }

                    // Changing pages clears any file selection in all four fragments and closes
                    // the delete bar, so a selection never carries over to another tab.
                    override fun onPageSelected(position: Int) {
                        setTextTabLayoutGallery(position)
                        resetViewDelete()
                        galleryLayoutAds.visibility = View.GONE
                    }

                    // The ad is hidden on any scroll state change and shown again only when the
                    // pager settles, according to the page it rests on.
                    override fun onPageScrollStateChanged(state: Int) {
                        galleryLayoutAds.visibility = View.GONE
                        if (state == ViewPager.SCROLL_STATE_IDLE)
                            setTextTabLayoutGalleryAds(galleryViewPager.currentItem)
                    }

                })
            }
        }
        // With four pages this keeps every page created, so switching tabs does not rebuild
        // fragments.
        galleryViewPager.offscreenPageLimit = 4
        setTextTabLayoutGallery(galleryViewPager.currentItem)
        uiHomeGalleryLayoutChild.visibility = View.VISIBLE
        uiHomeLayoutLoading.visibility = View.GONE
    }

    /**
     * The shared gallery ad is shown only on the music page (1) and the photo page (3 or higher).
     * The video and GIF pages get their ads through the containers set in loadAdsUi.
     */
    fun setTextTabLayoutGalleryAds(position: Int) {
        when (position) {
            0 -> { // video
                galleryLayoutAds.visibility = View.GONE
            }
            1 -> { // mp3
                showViewAlpha(galleryLayoutAds)
            }
            2 -> { // gif
                galleryLayoutAds.visibility = View.GONE
            }
            else -> { // photo
                showViewAlpha(galleryLayoutAds)
            }
        }
    }

    /**
     * Always makes galleryLayoutAds visible, then fades the given view in over 100 ms; every
     * caller passes galleryLayoutAds itself.
     */
    private fun showViewAlpha(v: View) {
        galleryLayoutAds.visibility = View.VISIBLE
        ViewAnimator.animate(v).alpha(0f, 1f).duration(100).start()
    }

    /**
     * Sets the header title for the page. On the video and GIF pages it also hands the ad
     * containers to the fragment again once loadAdsUi has stored them.
     */
    fun setTextTabLayoutGallery(position: Int) {
        when (position) {
            0 -> {
                galleryTvTop.text = getString(R.string.gallery_video)
                if (viewAds1 != null)
                    mGalleryVideoFragment?.setViewAds(viewAds1!!, viewAds2!!)
            }
            1 -> {
                galleryTvTop.text = getString(R.string.gallery_music)
            }
            2 -> {
                galleryTvTop.text = getString(R.string.gallery_gif)
                if (viewAds1 != null)
                    mGalleryGifFragment?.setViewAds(viewAds1!!, viewAds2!!)
            }
            else -> {
                galleryTvTop.text = getString(R.string.gallery_photo)
            }
        }
    }


    //region flag_delete
    private var mGalleryVideoFragment: GalleryVideoFragment? = null
    private var mGalleryMp3Fragment: GalleryMp3Fragment? = null
    private var mGalleryGifFragment: GalleryGifFragment? = null
    private var mGalleryPhotoFragment: GalleryPhotoFragment? = null
    /**
     * Passed into each fragment by newInstance. Assigning a new value after the pager is built
     * does not reach fragments that already exist.
     */
    var mOnGalleryInterface: OnGalleryInterface? = null
    /**
     * Non-null once initViewPager has built the pager.
     */
    private var mAdapterPager: GalleryViewPagerAdapter? = null

    /**
     * Each fragment's selection is cleared independently; fragments not yet created are skipped.
     */
    private fun clearAllChooseDeleteInAllFrg() {
        //video
        mGalleryVideoFragment?.hideChooseDelete()
        //music
        mGalleryMp3Fragment?.hideChooseDelete()
        //gif
        mGalleryGifFragment?.hideChooseDelete()
        //photo
        mGalleryPhotoFragment?.hideChooseDelete()
    }

    /**
     * Each gallery fragment deletes its own chosen files. Then the project deletion runs, which
     * shows a dialog only if projects are marked.
     */
    private fun removeAllFileChooseInFragment(){
        // video
        mGalleryVideoFragment?.deleteFileChoose()
        // music
        mGalleryMp3Fragment?.deleteFileChoose()
        // gif
        mGalleryGifFragment?.deleteFileChoose()
        // photo
        mGalleryPhotoFragment?.deleteFileChoose()
        removeItemProject()
    }
    //endregion

    //region Templae Fragment
    private fun showUiTemplate() {
        // The subclass is asked for template ads every time this pane is shown.
        changeLayoutInHome(uiHomeTemplateRootLayout)
        callAdsInTemplate()
    }

    /**
     * Does nothing unless allProjectView has projects marked. After confirmation it calls
     * removeProject for each marked key on a GlobalScope coroutine, off the main thread, so
     * subclasses must not touch views there. The loading view is hidden again on the main thread.
     */
    private fun removeItemProject(){
        if (allProjectView.mListVideoDelete.isEmpty()){
            return
        }
        DeleteDialog(this) {
            when {
                // Confirmations less than 1000 ms apart are ignored. With time = 10000, a confirm
                // at 10600 (600 ms later) does nothing, while one at 11200 runs and sets time to
                // 11200.
                System.currentTimeMillis() - time > 1_000L -> {
                    time = System.currentTimeMillis()
                    showLoading(true)
                    GlobalScope.launch {
                        allProjectView.mListVideoDelete.forEach {
                            removeProject(it.key, true)
                        }
                        withContext(Dispatchers.Main) {
                            showLoading(false)
                        }
                    }
                }
                else -> {

                }
            }
        }.show()
    }

    /**
     * The same loading overlay is also used by the gallery scan, so the two can hide each other's
     * overlay.
     */
    fun showLoading(show:Boolean){
        when(show){
            true->{
                uiHomeLayoutLoading.visibility = View.VISIBLE
            }
            else->{
                uiHomeLayoutLoading.visibility = View.GONE
            }
        }
    }


    //endregion

    private fun changeLayoutInHome(view: View) {
        // All three panes are hidden first and then the given one is shown. A view that is not one
        // of the three leaves every pane hidden.
        uiHomeMenuRootLayout.visibility = View.GONE
        uiHomeGalleryRootLayout.visibility = View.GONE
        uiHomeTemplateRootLayout.visibility = View.GONE
        view.visibility = View.VISIBLE
    }

    /**
     * The swap runs only when the delete bar is hidden. The function bar fades and slides down 60
     * pixels in 100 ms and becomes gone at the end, while the delete bar becomes visible at the
     * start and slides up. The count text updates on every call, for example "3" for three chosen
     * files.
     */
    fun visibleLayoutDelete(sizeChoose: Int) {
        if (uiHomeBottomLayoutDelete.visibility == View.GONE) {
            ViewAnimator
                .animate(uiHomeBottomLayoutFunction)
                .alpha(1f, 0f)
                .translationY(0f, 60f)
                .duration(100)
                .onStop {
                    uiHomeBottomLayoutFunction.visibility = View.GONE
                }
                .start()

            ViewAnimator
                .animate(uiHomeBottomLayoutDelete)
                .alpha(0f, 1f)
                .translationY(60f, 0f)
                .duration(100)
                .onStart {
                    uiHomeBottomLayoutDelete.visibility = View.VISIBLE
                }
                .start()
        }
        uiHomeBottomTvSizeSelected.text = sizeChoose.toString()
    }

    /**
     * Reverse of visibleLayoutDelete, again only when the delete bar is visible. The count text is
     * always cleared.
     */
    fun hideLayoutDelete() {
        if (uiHomeBottomLayoutDelete.visibility == View.VISIBLE) {
            ViewAnimator
                .animate(uiHomeBottomLayoutFunction)
                .alpha(0f, 1f)
                .translationY(60f, 0f)
                .duration(100)
                .onStart {
                    uiHomeBottomLayoutFunction.visibility = View.VISIBLE
                }
                .start()

            ViewAnimator
                .animate(uiHomeBottomLayoutDelete)
                .alpha(1f, 0f)
                .translationY(0f, 60f)
                .duration(100)
                .onStop {
                    uiHomeBottomLayoutDelete.visibility = View.GONE
                }
                .start()
        }
        uiHomeBottomTvSizeSelected.text = ""
    }

    /**
     * Clears the selections first, then hides the bar.
     */
    fun resetViewDelete() {
        clearAllChooseDeleteInAllFrg()
        hideLayoutDelete()
    }

    /**
     * Returns true when the back press was used to close an open delete bar, so the caller should
     * not go back further; otherwise returns false.
     */
    fun checkShowLayoutDeleteWhenBack(): Boolean {
        when {
            uiHomeBottomLayoutDelete.visibility == View.VISIBLE -> {
                resetViewDelete()
                return true
            }
        }
        return false
    }


    /**
     * Uses request code 2001, which onRequestPermissionsResult matches. The rationale and
     * permanently-denied dialogs let the user retry or open settings; declining either dialog
     * finishes the activity.
     */
    fun requestMultiplePermissionWithListener() {
        requestPermissionsActivity(
            this,
            PermissionConstants.listPermissionsStorage,
            2001,
            object :
                RequestPermissionListener {
                override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) {
                    PermissionAppUtils.showDialogAllow(
                        this@UiHomeActivity,
                        { requestPermission() },
                        { finish() }
                    )
                }

                override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) {
                    PermissionAppUtils.showDialogDenied(
                        this@UiHomeActivity,
                        { openAppSetting() },
                        { finish() }
                    )
                }

                override fun onPermissionGranted() {
                    setStringUrlAndPath()
                }


            })
    }

    /**
     * Unlike the first request, a rationale or permanent denial here finishes the activity
     * directly without a dialog. A grant calls setStringUrlAndPath.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )

        handleOnRequestPermissionResult(
            this,
            2001,
            requestCode,
            permissions,
            grantResults,
            object :
                PermissionResultListener {
                override fun onPermissionRationaleShouldBeShown() {
                    finish()
                }

                override fun onPermissionPermanentlyDenied() {
                    finish()
                }

                override fun onPermissionGranted() {
                    setStringUrlAndPath()
                }


            })
    }

    /**
     * Any result for request code 3001 asks for storage permission again; other codes only reach
     * the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            3001 -> {
                requestMultiplePermissionWithListener()
            }
        }
    }

    /**
     * After allProjectView handles back through its callback, back closes things in priority
     * order: first an open video preview (stopping playback), then an open template search. Only
     * when neither is open does it call success.
     */
    fun backHome(success: () -> Unit) {
        allProjectView.onBackView {
            when {
                rlViewShowVideo.visibility == View.VISIBLE -> {
                    templateView.stopVideo()
                    rlViewShowVideo.visibility = View.GONE
                }
                templateView.findViewById<SearchTemplate>(R.id.searchTemplate).isShow() -> {
                    templateView.findViewById<SearchTemplate>(R.id.searchTemplate).show(false)
                }
                else -> {
                    success()
                }
            }
        }
    }

    override fun onDestroy() {
        // Disposed before super so a late top-app reply no longer reaches this activity's views.
        mCompositeTopApp.dispose()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Template cache data is saved every time the activity stops, not only at destroy.
        cacheDataTmp()
    }

    private fun cacheDataTmp() {
        // Pushes each cached template item back through templateView one at a time; an empty cache
        // does nothing.
        if (templateView.listDataCache.isEmpty()) return
        for (i in templateView.listDataCache.indices) {
            templateView.pushDataCache(
                templateView.listDataCache[i]
            )
        }
    }

    /**
     * Created in onCreate; checkTutorial and the banner touch handler use it after that.
     */
    private var hawkUtilsTutorial: HawkUtils<String>? = null

    abstract fun callAdsInTemplate()
    /**
     * Called off the main thread by removeItemProject, once for each marked project key, with true
     * as the second argument.
     */
    abstract fun removeProject(key: String, isDeleteProjectAll: Boolean)
    /**
     * Assigned in onCreate right after setContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mUiHomeLayoutAds: LinearLayout
    lateinit var mGalleryLayoutAds: LinearLayout
    /**
     * Called at the start of each gallery scan, before the folders are read.
     */
    abstract fun callAdsInGallery()
}
