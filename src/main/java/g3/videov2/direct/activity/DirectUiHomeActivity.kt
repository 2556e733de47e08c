/*
 * Runs the home screen of the direct video-tools flow on top of UiHomeActivity: it wires the home,
 * settings and gallery callbacks, launches the pickers, and routes their results either to the
 * editor or to one tool activity per feature. A tool button stores its TypeToolVideo in
 * mTypeToolVideoSelected and opens the video picker under request 4001. When that picker returns,
 * startToolVideo reads the stored type to choose the tool activity, whose output comes back under
 * 5001 and opens the save-done screen. Photo picks use request 110 and lead to MainEditorActivity.
 * Remote config JSON is cached in Hawk and applied to AdsManager, and template zips are downloaded
 * into private storage and reused once they are extracted.
 */
package g3.videov2.direct.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.orhanobut.hawk.Hawk
import com.zeugmasolutions.localehelper.Locales

import g3.module.pickimage.entities.ItemTemplateModel
import g3.module.pickimage.entities.ListTemplateModel
import g3.module.pickimage.entities.TypeTemplateModel
import g3.moduleadsmanager.AdsManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.version2.music.FileAudioHandle
import g3.version2.notification.LocalNotification
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.saveproject.objectData.VideoData
import g3.version2.text.font.TextOnDownloadFile
import g3.videoeditor.AppOpenManager
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videoeditor.activity.DirectSaveDoneActivity
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.activity.MainPickImageActivity
import g3.videoeditor.database.APIFactory
import g3.videoeditor.popup.PopupBackMenu
import g3.videoeditor.popup.PopupConfirmGoOut
import g3.videoeditor.popup.PopupLoading
import g3.videoeditor.popup.PopupVip
import g3.videoeditor.util.AppUtil
import g3.videov2.direct.activity.tool.DirectAdjustmentVideoActivity
import g3.videov2.direct.activity.tool.DirectConvertVideoToGifActivity
import g3.videov2.direct.activity.tool.DirectConvertVideoToMp3Activity
import g3.videov2.direct.activity.tool.DirectCropVideoActivity
import g3.videov2.direct.activity.tool.DirectFASVideoActivity
import g3.videov2.direct.activity.tool.DirectFilterVideoActivity
import g3.videov2.direct.activity.tool.DirectFormatVideoActivity
import g3.videov2.direct.activity.tool.DirectMergeVideoActivity
import g3.videov2.direct.activity.tool.DirectRemoveAudioVideoActivity
import g3.videov2.direct.activity.tool.DirectReplaceAudioVideoActivity
import g3.videov2.direct.activity.tool.DirectReverseVideoActivity
import g3.videov2.direct.activity.tool.DirectRotateVideoActivity
import g3.videov2.direct.activity.tool.DirectSnapVideoActivity
import g3.videov2.direct.activity.tool.DirectTrimmerActivity
import g3.videov2.module.libcheckinternet.network.AppExecutors
import g3.videov2.module.libcheckinternet.network.NetworkConnectivity
import g3.videov2.module.uihome.activity.SaveDoneActivityV2
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.appinterface.OnHomeListener
import g3.videov2.module.uihome.appinterface.OnSettingInterface
import g3.videov2.module.uihome.dialog.SettingDialog
import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.template.view.TemplateView
import g3.videov2.module.uihome.utils.Constants

import java.io.File
import java.util.Calendar

import lib.myfirebase.MyFirebase
import lib.myfirebase.OnFetch

import mylibsutil.util.T
import mylibsutil.util.UtilLib

/**
 * Extends UiHomeActivity, whose fields (mUiHomeLayoutAds, mGalleryLayoutAds, mTabSelect, the
 * listener slots and the URL fields) this class fills in or reads; the order of steps in onCreate
 * depends on what super.onCreate sets up.
 */
class DirectUiHomeActivity : UiHomeActivity() {

    /**
     * Created in onCreate and used only in onDestroy to schedule the reminder alarm; it stays null
     * if the activity is destroyed before onCreate reaches that line.
     */
    private var localNotification: LocalNotification? = null
    /**
     * One shared popup that is shown by the settings premium entry, the VIP button and
     * VIP-template clicks; it is null until onCreate, so every caller uses ?.show().
     */
    var mPopupVip: PopupVip? = null
    /**
     * Replaced in onCreate and again on every onResume; getListProject and removeProject always
     * read the current instance through null-safe calls.
     */
    var managerData: ManagerData? = null

    /**
     * Path folder Template
     */
    var pathTemplate = ""

    // Ads
    private val ADMOB_ADS = "ADMOB"
    private var typeAds = "ADMOB"

    /**
     * Built in initBack; onBackPressed shows it on the home tab and moves the home native ad view
     * into it.
     */
    var popupBackMenu: PopupBackMenu? = null
    /**
     * Written by pickVideoWithTool before the picker starts and read by startToolVideo after the
     * picker result arrives, so it must not change between the launch and the 4001 result; it
     * defaults to TRIMMER.
     */
    var mTypeToolVideoSelected: TypeToolVideo = TypeToolVideo.TRIMMER

    /**
     * startToolVideo maps each value to an activity in a when expression with no else branch, so a
     * new value will not compile until a branch is added there; JOINER is the only value that
     * picks two videos and passes a list.
     */
    enum class TypeToolVideo {
        TRIMMER,
        JOINER,
        VIDEO_TO_MP3,
        CROP_VIDEO,
        FILTER_VIDEO,
        ROTATE_VIDEO,
        ADD_AUDIO,
        ADJUST_VIDEO,
        FORMAT_VIDEO,
        REVERSE_VIDEO,
        VIDEO_TO_GIF,
        FAST_AND_SLOW_VIDEO,
        SNAP_VIDEO,
        RESIZE_VIDEO,
        REMOVE_AUDIO_VIDEO
    }

    /**
     * Rebuilt from scratch on the UI thread by getListProject each time it runs, then handed to
     * setListKeyProject.
     */
    private val listProject = ArrayList<HomeProject>()

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day; this fits in an Int and is widened to
     * Long when added to timeInMillis.
     */
    private val timeDelay = 24 * 60 * 60 * 1000

    // Time at which the reminder notification fires
    private val timeStart = Calendar.getInstance().timeInMillis + timeDelay

    /**
     * Built while the activity is constructed, with this activity passed in; only downloadTemplate
     * uses it, to check connectivity before a download.
     */
    private val mNetworkConnectivity = NetworkConnectivity(AppExecutors(), this)

    /**
     * After super.onCreate, the order matters: remote data is applied before setTab reads
     * adsControl, and checkIntent runs after setTab so a template request can override the tab
     * chosen from ads control.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The top-app row is fetched within super.onCreate: its addresses are settings.
        BASE_URL_TOP_APP = APIFactory(this).baseUrlApi
        URL_TOP_APP_ONLINE = APIFactory(this).linkTopApp
        super.onCreate(savedInstanceState)

        // Click tab
        onTabSelectedListener = {
            when(it) {
                "TAB_HOME" -> MyFirebase.sendEvent(this,"CLICK_TAB_HOME")
                "TAB_TEMPLATE" -> MyFirebase.sendEvent(this,"CLICK_TAB_TEM")
                "TAB_GALLERY" -> MyFirebase.sendEvent(this,"CLICK_TAB_GALLERY")
            }
        }

        mPopupVip = PopupVip(this, this)
        // applyAdsControlFromFirebase runs synchronously inside this call with the cached config,
        // so adsControl may already be set when setTab reads tabHomeVideo two lines later.
        initRemoteData()
        initBack()
        // When adsControl is null, the safe call yields null and toString() turns it into the text
        // "null", which is then passed to setTab.
        setTab(AdsManager.getInstance().adsControl?.tabHomeVideo.toString())
        // Runs after setTab, so a KEY_SELECT_TEMPLATE extra wins over the tab chosen by ads
        // control.
        checkIntent()

        managerData = ManagerData(this)
        localNotification = LocalNotification(this)
        loadAdsHome()
        // Every tool button goes through pickVideoWithTool with its own type; the remaining
        // overrides handle settings, VIP, rating, projects, templates and the launch ad decision.
        mOnHomeListener = object : OnHomeListener {
            override fun onClickBtnTrimmer() {
                pickVideoWithTool(TypeToolVideo.TRIMMER)
            }

            override fun onClickBtnJoiner() {
                pickVideoWithTool(TypeToolVideo.JOINER)
            }

            override fun onClickBtnVideoMp3() {
                pickVideoWithTool(TypeToolVideo.VIDEO_TO_MP3)
            }

            override fun onClickBtnCropVideo() {
                pickVideoWithTool(TypeToolVideo.CROP_VIDEO)
            }

            override fun onClickBtnFilterVideo() {
                pickVideoWithTool(TypeToolVideo.FILTER_VIDEO)
            }

            override fun onClickBtnRotateVideo() {
                pickVideoWithTool(TypeToolVideo.ROTATE_VIDEO)
            }

            override fun onClickBtnAddAudio() {
                pickVideoWithTool(TypeToolVideo.ADD_AUDIO)
            }

            override fun onClickBtnAdjustVideo() {
                pickVideoWithTool(TypeToolVideo.ADJUST_VIDEO)
            }

            override fun onClickBtnFormatVideo() {
                pickVideoWithTool(TypeToolVideo.FORMAT_VIDEO)
            }

            override fun onClickBtnReverseVideo() {
                pickVideoWithTool(TypeToolVideo.REVERSE_VIDEO)
            }

            override fun onClickBtnVideoToGif() {
                pickVideoWithTool(TypeToolVideo.VIDEO_TO_GIF)
            }

            override fun onClickBtnFastAndSlow() {
                pickVideoWithTool(TypeToolVideo.FAST_AND_SLOW_VIDEO)
            }

            override fun onClickBtnSnapVideo() {
                pickVideoWithTool(TypeToolVideo.SNAP_VIDEO)
            }

            override fun onClickBtnResizeVideo() {

            }

            override fun onClickBtnRemoveAudioVideo() {
                pickVideoWithTool(TypeToolVideo.REMOVE_AUDIO_VIDEO)
            }

            // The dialog is built again on each click, using the VIP state at that moment, and a
            // new listener is attached each time.
            override fun onClickBtnSetting() {
                MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_ICON_SETTING")
                val dialog = SettingDialog(this@DirectUiHomeActivity, InApp.isVip())
                dialog.setOnSettingInterface(object : OnSettingInterface {
                    override fun onPremiumClick() {
                        mPopupVip?.show()
                    }
                    // A new InApp is initialised and connected for each restore tap; every
                    // callback posts its work with runOnUiThread, so any view work runs on the
                    // main thread whatever thread calls back.
                    override fun onClickRestore() {
                        Log.d("LOC_VP_RESTORE","onClickRestore")
                        val inApp = InApp()
                        inApp.init(this@DirectUiHomeActivity, RestoreStartAction, {}, {})
                        // The callbacks are passed in order as connected, failed, and the two
                        // outcomes logged VIP and NOT VIP; both of the last two re-read
                        // InApp.isVip(), so the message follows the stored VIP state rather than
                        // which callback fired.
                        inApp.connect({
                            runOnUiThread {
                                Log.d("restoreVip","Connect success")
                            }
                        },{
                            runOnUiThread {
                                T.show(R.string.message_restore_vip_fail)
                            }
                        },
                                {
                                    runOnUiThread {
                                        Log.d("restoreVip","VIP")
                                        if (InApp.isVip()) {
                                            T.show(R.string.message_you_already_owned)
                                        } else {
                                            T.show(R.string.message_restore_vip_fail)
                                        }
                                    }
                                },
                                {
                                    runOnUiThread {
                                        Log.d("restoreVip","NOT VIP")
                                        if (InApp.isVip()) {
                                            T.show(R.string.message_you_already_owned)
                                        } else {
                                            T.show(R.string.message_restore_vip_fail)
                                        }
                                    }
                                })
                    }

                    override fun onClickCheckUpdate() {
                        PopupConfirmGoOut(this@DirectUiHomeActivity, CheckUpdateAction(this@DirectUiHomeActivity)).show()
                    }

                    override fun onClickFeedBack() {
                        AppUtil.feedBack(this@DirectUiHomeActivity, resources.getString(R.string.email),packageName,"")
                    }

                    override fun onClickFollowFaceBook() {
                        super.onClickFollowFaceBook()

                    }

                    override fun onClickPolicy() {
                        PopupConfirmGoOut(this@DirectUiHomeActivity, PolicyAction(this@DirectUiHomeActivity)).show()
                    }

                    override fun onClickShareApp() {
                        AppUtil.shareMore(this@DirectUiHomeActivity)
                    }

                    override fun onCallAds() {
                        // The small native ad loads into the settings dialog's own container,
                        // which is why this goes through the dialog instance.
                        InstanceConnectLibWithAds.loadAdsNative(dialog.mSettingLayoutAds, InstanceConnectLibWithAds.nativeSmall)
                    }

                    // setFolderSave must run before setPathSave, because setPathSave copies the
                    // gallery paths out of ConfigCameraG; the gallery is marked for reload and the
                    // home tab selected first.
                    override fun onClickSaveInFolder(path: String) {
                        setReloadGallery()
                        selectTabHome()
                        ConfigCameraG.setFolderSave(path)
                        setPathSave()
                    }

                    // The dialog is dismissed before the locale changes; true selects Vietnamese,
                    // and any other value selects English.
                    override fun onChangeLanguage(isLanguageVn: Boolean) {
                        super.onChangeLanguage(isLanguageVn)
                        dialog.dismiss()
                        if (isLanguageVn) {
                            this@DirectUiHomeActivity.updateLocale(Locales.Vietnamese)
                        } else {
                            this@DirectUiHomeActivity.updateLocale(Locales.English)
                        }
                    }
                })
                dialog.show()
            }

            override fun onClickBtnVip() {
                mPopupVip?.show()
            }

            override fun onClickBtnRateUs() {
                MyFirebase.sendEvent(this@DirectUiHomeActivity,"CLICK_BUTTON_RATE")
                PopupConfirmGoOut(this@DirectUiHomeActivity,RateUsAction(this@DirectUiHomeActivity)).show()
            }

            override fun onClickTopApp(topApp: TopAppDataModel) {
                UtilLib.getInstance().showDetailApp(this@DirectUiHomeActivity,topApp.topAppPackageName)
            }

            override fun onClickBtnVideoMaker() {
                MyFirebase.sendEvent(this@DirectUiHomeActivity,"CLICK_BUTTON_VIDEO_MAKER")
                nextActivityMainEditor()
            }

            override fun onClickViewAllProject() {
                super.onClickViewAllProject()
                MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_BUTTON_VIEW_ALL_TEMPLATE")
            }

            override fun onClickTemplateUser(linkData: String, name: String) {
                super.onClickTemplateUser(linkData, name)
                // Reuses an extracted template folder when it exists, and downloads it otherwise;
                // the outcome is passed to the callback or fail action.
                downloadTemplate(linkData, name, TemplateUserCallback(this@DirectUiHomeActivity), TemplateUserFailAction)
            }

            override fun onClickVipTmp() {
                super.onClickVipTmp()
                mPopupVip?.show()
            }

            override fun onClickItemProject(item: HomeProject) {
                super.onClickItemProject(item)
                MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_ITEM_PROJECT")
                // The project opens through showInterstitialWithTime with the time30s spacing, so
                // an interstitial may or may not show before ItemProjectAction runs.
                InstanceConnectLibWithAds.showInterstitialWithTime(ItemProjectAction(this@DirectUiHomeActivity, item),
                        InstanceConnectLibWithAds.time30s)
            }

            // Shows the interstitial when one is loaded and falls back to showSplash otherwise.
            override fun onCheckInterstitialAds() {
                super.onCheckInterstitialAds()
                if (AdsManager.getInstance()?.isInterstitialLoaded == true) {
                    InstanceConnectLibWithAds.showInterstitial(InterstitialAdsAction(this@DirectUiHomeActivity))
                } else {
                    showSplash()
                }
            }

            // On first launch, picks which launch ad to show. If both ads are loaded, the higher
            // eCPM type wins, for example interstitial 3 against open 2 shows the interstitial. If
            // only one ad is loaded, that one shows. If none is loaded and isFinish is false,
            // nothing happens and a later call decides. Later launches go to checkAdsOpenApp.
            override fun checkLoadOpenAdsAndInter(isFinish: Boolean, isFirstTime: Boolean) {
                super.checkLoadOpenAdsAndInter(isFinish, isFirstTime)
                if (isFirstTime) {
                    if (isFinish) {
                        cancelTimeOpenIntro()
                    }
                    if (AdsManager.getInstance() != null && AdsManager.getInstance()!!.isInterstitialLoaded
                        && AppOpenManager.getInstance() != null && AppOpenManager.getInstance()!!.isAdAvailable) {
                        // Both loaded: show the one with the higher eCPM
                        cancelTimeOpenIntro()
                        Log.d("checkLoadOpenAdsAndInter", "1")
                        // The comparison uses >=, so a tie, such as 2 against 2, goes to the
                        // interstitial.
                        if (AdsManager.getInstance()!!.typeEcpmInterstitial >= AppOpenManager.getInstance()!!.typeEcpmOpenAds) {
                            Log.d("checkLoadOpenAdsAndInter", "1-1")
                            showIntro(AdsManager.getInstance()!!.isInterstitialLoaded, false)
                        } else {
                            showAdsOpen(OpenAdsAction(this@DirectUiHomeActivity))
                        }
                    } else if (AdsManager.getInstance() != null && AdsManager.getInstance()!!.isInterstitialLoaded) {
                        Log.d("checkLoadOpenAdsAndInter", "2")
                        cancelTimeOpenIntro()
                        showIntro(AdsManager.getInstance()!!.isInterstitialLoaded, false)
                    } else if (AppOpenManager.getInstance() != null && AppOpenManager.getInstance()!!.isAdAvailable) {
                        Log.d("checkLoadOpenAdsAndInter", "3")
                        // show ADS OPEN
                        cancelTimeOpenIntro()
                        showAdsOpen(OpenAdsFallbackAction(this@DirectUiHomeActivity))
                    } else if (isFinish) {
                        Log.d("checkLoadOpenAdsAndInter", "4")
                        showIntro(AdsManager.getInstance()?.isInterstitialLoaded == true, false)
                    }
                } else {
                    checkAdsOpenApp(isFinish)
                }
            }

            // Asks for confirmation first, then opens this app's own store page using packageName.
            override fun onRate() {
                super.onRate()
                MyFirebase.sendEvent(this@DirectUiHomeActivity,"CLICK_BUTTON_RATE")
                val dialog = PopupConfirmGoOut(this@DirectUiHomeActivity) {
                    UtilLib.getInstance().showDetailApp(this@DirectUiHomeActivity,packageName)
                }
                dialog.show()
            }
        }

        // Images are recognised by extension, ignoring case, so "A.JPG" and "b.jpeg" both match.
        // They are sent as a one-item list, and every other path is sent as a single path. Both
        // routes wait behind the time30s interstitial.
        mOnGalleryInterface = object: OnGalleryInterface {
            override fun onClickItem(path: String) {
                if (path.endsWith(".png", ignoreCase = true)
                    || path.endsWith(".jpg", ignoreCase = true)
                    || path.endsWith(".jpeg", ignoreCase = true)) {
                    val listImg = ArrayList<String>()
                    listImg.add(path)
                    InstanceConnectLibWithAds.showInterstitialWithTime(GalleryListAction(this@DirectUiHomeActivity, listImg),
                            InstanceConnectLibWithAds.time30s)
                    return
                }
                InstanceConnectLibWithAds.showInterstitialWithTime(GalleryPathAction(this@DirectUiHomeActivity, path),
                        InstanceConnectLibWithAds.time30s)
            }
        }
    }

    /**
     * Wraps the caller's lambda in AdsOpenDismissAction; if AppOpenManager has no instance, the
     * safe call skips everything and the lambda is never invoked.
     */
    private fun showAdsOpen(dismiss: () -> Unit) {
        AppOpenManager.getInstance()?.showAdIfAvailable(AdsOpenDismissAction(dismiss))
    }

    /**
     * Returning launch: with no network the intro is hidden right away. If an open ad is
     * available, the intro timer is cancelled and the intro is hidden when the ad is dismissed.
     * Otherwise the intro is hidden only when isFinish is true, which leaves it up for a later
     * call.
     */
    private fun checkAdsOpenApp(isFinish: Boolean) {
        if (!UtilLib.getInstance().haveNetworkConnection((this))) {
            hideIntro()
            return
        }

        Log.d("LOC_VP_ADS", "AppOpenManager.Instance=" + AppOpenManager.getInstance()?.isAdAvailable)
        if (AppOpenManager.getInstance() != null && AppOpenManager.getInstance()!!.isAdAvailable) {
            cancelTimeOpenIntro()
            showAdsOpen {
                hideIntro()
            }
        } else if (isFinish) {
            hideIntro()
        }
    }

    /**
     * Loads the large native ad into the home ads container; checkShowAdsPayPremium loads it again
     * on each resume for users who are not VIP.
     */
    private fun loadAdsHome() {
        // Hien thi ads
        InstanceConnectLibWithAds.loadAdsNative(R.layout.admob_native_ad_lager_layout_home, mUiHomeLayoutAds,
                InstanceConnectLibWithAds.nativeLager)
    }

    /**
     * Exceptions are printed and swallowed, so an audio setup failure does not stop
     * setStringUrlAndPath from finishing.
     */
    private fun loadAudioDevice() {
        try {
            FileAudioHandle.getInstance().onCreate(this, application)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * When the back menu hands back its ad layout, it goes back into the home container.
     * ViewGroup.addView throws IllegalStateException when the view still has a parent, and that
     * case is ignored.
     */
    private fun initBack() {
        popupBackMenu = PopupBackMenu(this) { layout ->
            try {
                mUiHomeLayoutAds?.addView(layout)
            } catch (e: IllegalStateException) {
            }
        }
    }

    /**
     * The fetch finishes later and, on success, caches the raw data under
     * KEY_SAVE_DATA_REMOTE_CONFIG_V7 before applying it. The direct call afterwards applies
     * whatever an earlier run cached, without waiting for the fetch.
     */
    private fun initRemoteData() {
        val KEY_FIREBASE = getString(R.string.key_remote_firebase)
        MyFirebase.initFirebaseRemote(
            this,
            R.xml.remote_config_defaults,
            KEY_FIREBASE,
            false,
            object : OnFetch {
                override fun OnSuccess(data: String) {
                    Hawk.put("KEY_SAVE_DATA_REMOTE_CONFIG_V7", data)
                    applyAdsControlFromFirebase()
                }

                override fun OnFail() {

                }
            })
        applyAdsControlFromFirebase()
    }

    /**
     * Does nothing on an empty cache. The cached config replaces adsControl only when none is set
     * or its priorityFirebaseRemoteConfig flag is true. Any exception, including the one !! throws
     * on a null flag, is swallowed and leaves adsControl unchanged.
     */
    fun applyAdsControlFromFirebase() {
        val value: String = Hawk.get("KEY_SAVE_DATA_REMOTE_CONFIG_V7", "")
        if (value.length > 0) {
            try {
                if (AdsManager.getInstance().adsControl == null || AdsManager.getInstance().adsControl?.priorityFirebaseRemoteConfig!!) {
                    AdsManager.getInstance().setAdsControl(value)
                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Keeps input order, one pathBitmap per item; an empty input gives an empty list.
     */
    internal fun getListPathPhoto(listItemPhotoData: ArrayList<ItemPhotoData>): ArrayList<String> {
        val listPathPhoto = ArrayList<String>()
        for (i in listItemPhotoData.indices) {
            listPathPhoto.add(listItemPhotoData[i].pathBitmap)
        }
        return listPathPhoto
    }

    /**
     * Runs on the UI thread. Projects whose editor has no photos are skipped, and the first photo
     * becomes the thumbnail. The list is reversed at the end, so keys [a, b, c], where b has no
     * photos, yield [c, a]. The !! throws if managerData or its key list is null.
     */
    internal fun getListProject() {
        runOnUiThread {
            listProject.clear()

            val listKey = managerData?.managerListKeyProjectFromCache?.listKeyProject!!
            Log.e("removeProject", " listKey= " + listKey.size)
            if (listKey.isNotEmpty()) {
                for (i in listKey.indices) {
                    val videoData = managerData?.getVideoData(listKey[i])
                    if (videoData?.editor?.listItemPhotoData?.isNotEmpty() == true) {
                        val itemPhotoData = managerData?.getVideoData(listKey[i])?.editor!!.listItemPhotoData[0]
                        val path = itemPhotoData.pathBitmap
                        val key = listKey[i]
                        val name = managerData?.getVideoData(listKey[i])?.nameVideo.toString()
                        val duration = AppUtil.formatSeconds(managerData?.getVideoData(listKey[i])?.durationVideo!!)
                        val timeCreate =
                            AppUtil.getData_yyyy_MM_dd_hh_mm_ss(managerData?.getVideoData(listKey[i])?.timeLastUpdate!!).toString()
                        val homeProject = HomeProject(key, path, name, duration, timeCreate)
                        listProject.add(homeProject)
                    }
                }
            }
            Log.e("removeProject", " 2= " + listProject.size)

            listProject.reverse()
            Log.e("removeProject", " managerData size= " + listProject.size)
            setListKeyProject(listProject)
        }
    }

    /**
     * initFolder runs before setPathSave because the gallery paths are read from ConfigCameraG;
     * the top-app URLs are set here as in onCreate.
     */
    override fun setStringUrlAndPath() {
        ConfigCameraG.initFolder(this)
        BASE_URL_TOP_APP = APIFactory(this).baseUrlApi
        URL_TOP_APP_ONLINE = APIFactory(this).linkTopApp
        setPathSave()
        loadAudioDevice()
    }

    /**
     * Copies the three gallery folders from ConfigCameraG into the base class fields; it must run
     * again after the save folder changes.
     */
    fun setPathSave() {
        mPathGalleryVideo = ConfigCameraG.fullPathFolderGalleryApp
        mPathGalleryMusic = ConfigCameraG.fullPathFolderGalleryAppMusic
        mPathGalleryPhoto = ConfigCameraG.fullPathFolderGalleryAppPhoto
    }

    /**
     * The small native ad goes into the gallery header, and then two large item ads are handed to
     * the gallery list through loadAdsGallery.
     */
    override fun callAdsInGallery() {
        InstanceConnectLibWithAds.loadAdsNative(mGalleryLayoutAds, InstanceConnectLibWithAds.nativeSmall)
        loadAdsGallery()
    }

    override fun callAdsInTemplate() {
        loadAdsFragment()
    }

    /**
     * Checks in priority order: an open tutorial swallows the press, then selection-for-delete
     * mode is left, and only after those does backHome run its callback.
     */
    override fun onBackPressed() {
        if (isShowTutorial()) return
        if (checkShowLayoutDeleteWhenBack()) {
            backSelect()
            return
        }
        backHome {
            if (mTabSelect != "TAB_HOME") {
                setTab("TAB_HOME")
            } else {
                popupBackMenu?.show()
                // The ad view is detached with removeAllViews before being handed over, because a
                // view that still has a parent cannot be added to another container; this only
                // happens for non-premium users when the container has a child.
                if (mUiHomeLayoutAds != null && !AdsManager.getInstance().isPremium && mUiHomeLayoutAds.childCount > 0) {
                    val adsView = mUiHomeLayoutAds.getChildAt(0)
                    mUiHomeLayoutAds.removeAllViews()

                    popupBackMenu?.showAds(adsView)
                }
            }
        }
    }

    /**
     * Refreshes the ads for the current VIP state, reloads the project list through a new
     * ManagerData, and copies the VIP flag into Constants.
     */
    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()
        // Read the saved projects again: the editor saves them through its own ManagerData.
        managerData = ManagerData(this)
        getListProject()
        Constants.setVip1(InApp.isVip())
    }

    /**
     * Deletion goes through ManagerData with a callback that carries isDeleteProjectAll and this
     * activity.
     */
    override fun removeProject(key: String, isDeleteProjectAll: Boolean) {
        managerData?.removeItem(key, RemoveProjectAction(isDeleteProjectAll, this))
    }

    /**
     * Users who are not VIP get the large home ad reloaded; VIP users get both ad containers
     * hidden.
     */
    private fun checkShowAdsPayPremium() {
        if (!InApp.isVip()) {
            mUiHomeLayoutAds.requestLayout()
            InstanceConnectLibWithAds.loadAdsNative(R.layout.admob_native_ad_lager_layout_home,
                    mUiHomeLayoutAds, InstanceConnectLibWithAds.nativeLager)
        } else {
            hideAds()
        }
    }

    private fun hideAds() {
        mUiHomeLayoutAds.visibility = View.GONE
        mGalleryLayoutAds.visibility = View.GONE
    }

    private fun nextActivityMainEditor() {
        choosePhoto()
    }

    private fun choosePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ConfigCameraG.initFolder(this)
            pickImages()
        } else {
            ConfigCameraG.initFolder(this)
            pickImages()
        }
    }

    /**
     * Request 110 with mode PICK_MULTIPLE_PHOTO; onActivityResult reads the picked list from
     * KEY_GET_IMAGE.
     */
    private fun pickImages() {
        val intent = Intent(this, MainPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", "PICK_MULTIPLE_PHOTO")
        startActivityForResult(intent, 110)
    }

    /**
     * Does nothing for VIP users. Otherwise it builds two placeholder containers, each showing a
     * loading layout, starts a native ad load into each, and passes both to the TemplateView.
     */
    private fun loadAdsFragment() {
        if (!InApp.isVip()) {
            val native_one = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            native_one.addView(View.inflate(this, R.layout.loading_ad_180_for_admob_facebook, null))
            InstanceConnectLibWithAds.loadAdsNative(native_one, InstanceConnectLibWithAds.nativeLagerItem)
            val native_two = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            native_two.addView(View.inflate(this, R.layout.loading_ad_180_for_admob_facebook, null))
            InstanceConnectLibWithAds.loadAdsNative(native_two, InstanceConnectLibWithAds.nativeLagerItem)
            findViewById<TemplateView>(R.id.templateView).loadAdsFragment(native_one, native_two)
        }
    }

    /**
     * Same two-placeholder setup as loadAdsFragment, but the containers go to the gallery through
     * loadAdsUi.
     */
    private fun loadAdsGallery() {
        if (!InApp.isVip()) {
            val native_one = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            native_one.addView(View.inflate(this, R.layout.loading_ad_180_for_admob_facebook, null))
            InstanceConnectLibWithAds.loadAdsNative(native_one, InstanceConnectLibWithAds.nativeLagerItem)

            val native_two = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            native_two.addView(View.inflate(this, R.layout.loading_ad_180_for_admob_facebook, null))
            InstanceConnectLibWithAds.loadAdsNative(native_two, InstanceConnectLibWithAds.nativeLagerItem)
            loadAdsUi(native_one, native_two)
        }
    }

    private fun loadAdsStoryTmp() {
        if (!InApp.isVip()) {
            val native_one = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            native_one.addView(View.inflate(this, R.layout.loading_ad_180_for_admob_facebook, null))
            InstanceConnectLibWithAds.loadAdsNative(native_one, InstanceConnectLibWithAds.nativeLagerStrory)

            loadAdsStoryTmp(native_one)
        }
    }

    /**
     * The parameter shadows the pathTemplate field. Nothing happens when define.json is missing or
     * unreadable. The template's photos, then its stickers, are stored in Hawk under
     * PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, and the picker is opened in that mode under request 110.
     */
    fun pickPhotoForTemplate(pathTemplate: String) {
        val videoData = getVideoData(pathTemplate)
        if (videoData != null) {
            val imageDataList = videoData.editor.listItemPhotoData

            val listTemplate = ListTemplateModel()

            imageDataList.forEach { data ->
                val itemTemplate = ItemTemplateModel()
                // Only locked photos get a pathFile, resolved against the template folder;
                // unlocked entries carry only their size, duration and md5.
                if (data.isLocked) {
                    itemTemplate.pathFile = AppUtil.getFullPath(pathTemplate, data.pathBitmap)
                }
                itemTemplate.duration = data.duration
                itemTemplate.widthBitmap = data.widthBitmap
                itemTemplate.heightBitmap = data.heightBitmap
                itemTemplate.typeTemplateModel = TypeTemplateModel.PHOTO

                // The md5 of the original pathBitmap is stored for each entry, including the
                // unlocked ones.
                val md5 = UtilLib.getInstance().md5(data.pathBitmap)
                itemTemplate.md5PathFileOld = md5
                itemTemplate.isLocked = data.isLocked
                listTemplate.list.add(itemTemplate)
            }

            // Index counts every sticker, including skipped ones
            var index = 0
            // Remote (http) and gif stickers are left out, but the index still advances for them.
            // For stickers [http-x, a.png, b.gif, c.png], the entries get indexSticker 1 and 3.
            videoData.sticker.listItemStickerData.forEach { data ->
                if (!data.pathFolder.startsWith("http") && !data.pathFolder.endsWith("gif")){
                    val itemTemplate = ItemTemplateModel()
                    itemTemplate.indexSticker = index
                    itemTemplate.duration = data.duration
                    itemTemplate.widthBitmap = data.widthBitmap
                    itemTemplate.heightBitmap = data.heightBitmap
                    itemTemplate.typeTemplateModel = TypeTemplateModel.STICKER

                    val md5 = UtilLib.getInstance().md5(data.pathFolder)
                    itemTemplate.md5PathFileOld = md5
                    listTemplate.list.add(itemTemplate)
                }
                index++
            }

            // Serialised with ManagerData's Gson, the same one getVideoData uses to parse
            // define.json.
            val json = ManagerData.buildGson().toJson(listTemplate)
            Hawk.put("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE", json)

            val intent = Intent(this, MainPickImageActivity::class.java)
            intent.putExtra("KEY_PICK_IMAGE", "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE")
            startActivityForResult(intent, 110)
        }
    }

    /**
     * The picker mode is 2 for JOINER and 1 for every other tool; the type is stored first so that
     * startToolVideo can read it when the result arrives.
     */
    private fun pickVideoWithTool(typeTool: TypeToolVideo) {
        mTypeToolVideoSelected = typeTool
        if (mTypeToolVideoSelected == TypeToolVideo.JOINER) {
            pickVideo(2)
        } else {
            pickVideo(1)
        }
    }

    /**
     * The result returns under request 4001 with the chosen paths in KEY_SELECT_TO_VIDEO.
     */
    private fun pickVideo(typeChooseVideo: Int) {
        val intent = Intent(this, DirectPickVideoActivity::class.java)
        intent.putExtra("KEY_SELECT_TO_VIDEO", typeChooseVideo)
        startActivityForResult(intent, 4001)
    }

    /**
     * JOINER receives the whole list under INTENT_LIST_VIDEO_PATH, and every other tool receives
     * only arrayPath[0]; the caller only gets here with a non-empty list. Tool results return
     * under request 5001.
     */
    private fun startToolVideo(arrayPath: ArrayList<String>) {
        val intent = when (mTypeToolVideoSelected) {
            TypeToolVideo.TRIMMER -> Intent(this, DirectTrimmerActivity::class.java)
            TypeToolVideo.JOINER -> Intent(this, DirectMergeVideoActivity::class.java)
            TypeToolVideo.VIDEO_TO_MP3 -> Intent(this, DirectConvertVideoToMp3Activity::class.java)
            TypeToolVideo.CROP_VIDEO -> Intent(this, DirectCropVideoActivity::class.java)
            TypeToolVideo.FILTER_VIDEO -> Intent(this, DirectFilterVideoActivity::class.java)
            TypeToolVideo.ROTATE_VIDEO -> Intent(this, DirectRotateVideoActivity::class.java)
            TypeToolVideo.ADD_AUDIO -> Intent(this, DirectReplaceAudioVideoActivity::class.java)
            TypeToolVideo.ADJUST_VIDEO -> Intent(this, DirectAdjustmentVideoActivity::class.java)
            TypeToolVideo.FORMAT_VIDEO -> Intent(this, DirectFormatVideoActivity::class.java)
            TypeToolVideo.REVERSE_VIDEO -> Intent(this, DirectReverseVideoActivity::class.java)
            TypeToolVideo.VIDEO_TO_GIF -> Intent(this, DirectConvertVideoToGifActivity::class.java)
            TypeToolVideo.FAST_AND_SLOW_VIDEO -> Intent(this, DirectFASVideoActivity::class.java)
            TypeToolVideo.SNAP_VIDEO -> Intent(this, DirectSnapVideoActivity::class.java)
            TypeToolVideo.RESIZE_VIDEO -> Intent(this, DirectSnapVideoActivity::class.java)
            TypeToolVideo.REMOVE_AUDIO_VIDEO -> Intent(this, DirectRemoveAudioVideoActivity::class.java)
        }
        if (mTypeToolVideoSelected == TypeToolVideo.JOINER) {
            intent.putStringArrayListExtra("INTENT_LIST_VIDEO_PATH", arrayPath)
        } else {
            intent.putExtra("INTENT_VIDEO_PATH", arrayPath[0])

        }
        startActivityForResult(intent, 5001)
    }

    /**
     * Only RESULT_OK results are handled; cancelled picks and cancelled tools are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                110 -> {
                    // The template marker is checked before the normal photo list. The editor then
                    // opens with an empty list and the pathTemplate field.
                    val resultPick = data?.extras?.getString("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE")
                    if (resultPick == "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE") {
                        InstanceConnectLibWithAds.showInterstitialWithTime({
                            MainEditorActivity.startActivityMainEditor(this, ArrayList<String>(), "", pathTemplate)
                        }, InstanceConnectLibWithAds.time30s)
                        return
                    }

                    val listMedia = data?.extras?.getStringArrayList("KEY_GET_IMAGE")
                    if (listMedia != null && listMedia.isNotEmpty()) {
                        InstanceConnectLibWithAds.showInterstitialWithTime({
                            MainEditorActivity.startActivityMainEditor(this, listMedia, "", "")
                        }, InstanceConnectLibWithAds.time30s)
                    }
                }

                // Any exception while reading the extras or starting the tool is swallowed.
                4001 -> try {
                    val arrayPath = data?.extras?.getStringArrayList("KEY_SELECT_TO_VIDEO")
                    if (arrayPath != null && arrayPath.isNotEmpty()) {
                        InstanceConnectLibWithAds.showInterstitialWithTime({
                            startToolVideo(arrayPath)
                        }, InstanceConnectLibWithAds.time30s)
                    }
                } catch (e: Exception) {
                }

                // A success video path wins and returns early. The photo list is read only when
                // there is no video path, and each read has its own try.
                5001 -> {
                    try {
                        val pathSuccess = data?.extras?.getString("INTENT_SUCCESS_VIDEO_PATH")
                        if (!pathSuccess.isNullOrEmpty()) {
                            Log.e("TAG", " path video success = $pathSuccess")
                            DirectSaveDoneActivity.startActivitySaveDoneFromMenu(this,pathSuccess)

                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        val listPhotoSuccess = data?.extras?.getStringArrayList("INTENT_SUCCESS_PHOTOS_PATH")
                        if (listPhotoSuccess != null && listPhotoSuccess.isNotEmpty()) {
                            DirectSaveDoneActivity.startActivitySaveDoneWithPhoto(this, listPhotoSuccess, SaveDoneActivityV2.CALL_FROM_MENU)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * timeStart was fixed when the activity object was created, so the alarm targets one day after
     * creation, not one day after destroy; the audio handle is released before super.onDestroy.
     */
    override fun onDestroy() {
        if (localNotification != null) {
            localNotification?.startAlarm(
                timeStart, "Ring tone", "I miss you!",
                R.drawable.icon_app, R.drawable.icon_app
            )
        }
        try {
            FileAudioHandle.getInstance().onDestroy(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    /**
     * createSaveFolderTemplateExtract
     *
     * @param mAct
     */
    private fun createSaveFolderTemplateExtract(mAct: Activity): String {
        // Uses app-private filesDir; an existing folder is reused, and the absolute path is
        // returned either way.
        val file = File(mAct.filesDir, "FolderExtractTemplate")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    /**
     * createSaveFolderTemplateDownload
     *
     * @param mAct
     */
    private fun createSaveFolderTemplateDownload(mAct: Activity): String {
        // Same as the extract folder, but named FolderDownTemplate; it holds the downloaded zips.
        val file = File(mAct.filesDir, "FolderDownTemplate")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    /**
     * Both folder fields are reset on each downloadTemplate call.
     */
    var mPathFolderDownload = ""
    var mPathFolderExtract = ""
    /**
     * If nameFolder, say summer, already exists under the extract folder, onSuccess gets
     * ".../FolderExtractTemplate/summer/data" at once, with no loading popup or network check.
     * Otherwise it checks connectivity and downloads summer.zip into the download folder. With no
     * connection it shows a toast, hides loading and calls onFail.
     */
    private fun downloadTemplate(
        linkDownloadFull: String,
        nameFolder: String,
        onSuccess: (String) -> Unit,
        onFail: () -> Unit
    ) {
        // Zips download into FolderDownTemplate and are extracted under FolderExtractTemplate.
        mPathFolderDownload = createSaveFolderTemplateDownload(this)
        mPathFolderExtract = createSaveFolderTemplateExtract(this)
        var pathFolderTemplate = "$mPathFolderExtract/$nameFolder"
        if (File(pathFolderTemplate).exists()) {
            onSuccess.invoke("$pathFolderTemplate/data")
            return
        }
        showLoading()

        // The connectivity result is moved onto the UI thread before the toast, the popup or the
        // download call.
        mNetworkConnectivity.checkInternetConnection { isConnected ->
            runOnUiThread {
                if (isConnected) {
                    TextOnDownloadFile.downloadFileFromServer(
                        linkDownloadFull,
                        mPathFolderDownload,
                        nameFolder,
                        ".zip",
                        DownloadSuccessAction(pathFolderTemplate, onSuccess, this),
                        DownloadErrorAction(this),
                        DownloadFinishAction(this,onFail)
                    )
                } else {
                    Toast.makeText(this, resources.getString(R.string.general_util_no_internet), Toast.LENGTH_SHORT).show()
                    hideLoading()
                    onFail.invoke()
                }
            }
        }
    }

    /**
     * popupLoading stays null until showLoading runs, so this does nothing before that.
     */
    fun hideLoading() {
        runOnUiThread {
            popupLoading?.dismiss()
        }
    }

    fun updateMessagePopupLoading(message: String) {
        runOnUiThread {
            popupLoading?.updateMessage(message)
        }
    }

    /**
     * The popup is created on first use and reused after that; both arguments pass straight to its
     * show call.
     */
    fun showLoading(isTrans: Boolean = false, message: String = "") {
        runOnUiThread {
            if (popupLoading == null) {
                popupLoading = PopupLoading(this, ShowLoadingAction)
            }
            popupLoading?.show(isTrans,message)
        }
    }

    var popupLoading: PopupLoading? = null

    companion object {

        /**
         * Returns null for an empty path, a missing folder, a missing define.json, empty content
         * or any parse error. forEachLine joins the lines with no separator, which JSON tolerates
         * because whitespace between tokens carries no meaning.
         */
        fun getVideoData(pathTemplate: String): VideoData? {
            if (pathTemplate.isEmpty()) return null
            val fileTemplate = File(pathTemplate)
            if (!fileTemplate.exists()) {
                return null
            }
            val file = File("$pathTemplate/define.json")
            if (!file.exists()) {
                return null
            }
            var json = ""
            file.forEachLine {
                json += it
            }
            if (json.isEmpty()) {
                return null
            }

            return try {
                ManagerData.buildGson().fromJson(json, VideoData::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Switches to the template tab only when KEY_SELECT_TEMPLATE is true; a missing extra counts
     * as false.
     */
    private fun checkIntent() {
        val key = "KEY_SELECT_TEMPLATE"
        val isShowTemplate = intent.getBooleanExtra(key, false)
        Log.d("LOC_VP_TAB","isShowTemplate=$isShowTemplate")
        if (isShowTemplate) setTab("TAB_TEMPLATE")
    }
}
