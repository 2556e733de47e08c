/*
 * Runs the app's home screen. It shows the splash and ad sequence, the saved videos and MP3s, the
 * "new" stickers and themes with a strip of theme categories, and the buttons that open the
 * editing screens. onCreate builds the folder strip and records policy flags, then runs initConfig
 * either at once or after 500 ms. initConfig wires the buttons and lists. Once ThemeView delivers
 * the theme catalogue, it loads themes and stickers, each from the network or a cache, chosen by
 * countdown counters kept in shared preferences. mListThemeNew feeds the theme adapter, and
 * mListFolderTheme is rebuilt from it. Broadcasts, EventBus events and the storage-permission
 * result trigger refreshes.
 */
package g3.videoeditor.videomaker.intromaker.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bazooka.facebook.DecreaseRPM;

import butterknife.BindView;

import bzlibs.adapter.BaseAdapter;
import bzlibs.util.FunctionUtils;
import bzlibs.util.PermissionUtils;
import bzlibs.util.ThreadUtils;

import com.bazooka.firebasetrackerlib.TrackActions;
import com.bazooka.networklibs.core.model.Data;
import com.bazooka.networklibs.core.model.ListSticker;
import com.google.gson.Gson;
import com.libpackfonts.ZipFileUtils;
import com.orhanobut.hawk.Hawk;

import g3.coreview.GlobalDef;
import g3.coreview.acthome.OnHomeListener;
import g3.coreview.acthome.ViewHomeActivity;
import g3.coreview.widget.CustomProgressBar;
import g3.module.libopentapp.utils.UtilViewOpenApp;
import g3.module.modulepremium.data.billing.PayPremiumV2;
import g3.moduleadsmanager.AdsManager;
import g3.moduleadsmanager.DialogNativeAdsFullScreen;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import g3.modulehouseads.InstanceHouseAds;
import g3.videoeditor.AppConst;
import g3.videoeditor.AppOpenManager;
import g3.videoeditor.popup.PopupVip;
import g3.videoeditor.activity.MainPickImageActivity;
import g3.videov2.direct.activity.DirectPickVideoActivity;
import g3.videoeditor.videomaker.intromaker.R;
import g3.videoeditor.videomaker.intromaker.VideoEditorApplication;
import g3.videoeditor.videomaker.intromaker.broadcast.notification.LocalNotification;
import g3.videoeditor.videomaker.intromaker.data.entities.DataFolderTheme;
import g3.videoeditor.videomaker.intromaker.data.entities.DataVideoTheme;
import g3.videoeditor.videomaker.intromaker.data.manage.DownloadFile;
import g3.videoeditor.videomaker.intromaker.database.RealmUtil;
import g3.videoeditor.videomaker.intromaker.dialog.DialogConfirmExitApp;
import g3.videoeditor.videomaker.intromaker.dialog.DialogDownLoadThemeMenu;
import g3.videoeditor.videomaker.intromaker.dialog.DialogDownloadStickerInMenu;
import g3.videoeditor.videomaker.intromaker.dialog.DialogDownloadTheme;
import g3.videoeditor.videomaker.intromaker.model.Video;
import g3.videoeditor.videomaker.intromaker.model.theme_online.ThemeOnline;
import g3.videoeditor.videomaker.intromaker.ui.adapter.AppFeatureMenuAdapter;
import g3.videoeditor.videomaker.intromaker.ui.adapter.FolderThemeAdapterHorizontal;
import g3.videoeditor.videomaker.intromaker.ui.adapter.HomeSaveGalleryAdapter;
import g3.videoeditor.videomaker.intromaker.ui.adapter.ThemeNewMenuAdapter;
import g3.videoeditor.videomaker.intromaker.ui.adapter.sticker.ListStickerNewAdapter;
import g3.videoeditor.videomaker.intromaker.ui.view.SpacesItemDecoration;
import g3.videoeditor.videomaker.intromaker.ui.view.ThemeView;
import g3.videoeditor.videomaker.intromaker.utils.AppVideoConst;
import g3.videoeditor.videomaker.intromaker.utils.FileUtils;
import g3.videoeditor.videomaker.intromaker.utils.PremiumUtils;
import g3.videoeditor.videomaker.intromaker.utils.UtilsVideo;
import g3.videoeditor.videomaker.intromaker.utils.VideoMakerScanEvent;
import g3.videoeditor.videomaker.intromaker.utils.VideoUtils;
import g3.videoeditor.videomaker.intromaker.utils.videoutils.ThemeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lib.admob.OnContinueListener;
import lib.managerstorage.ManagerStorage;
import lib.managerstorage.OnGetStringFromUrlListener;
import lib.myfirebase.MyFirebase;
import lib.myfirebase.OnFetch;
import lib.mylibutils.MyLog;
import lib.mylibutils.UtilLibKotlin;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives callbacks from the sticker and theme download dialogs, the folder strip adapter and the
 * sticker adapter's item selection. onClickAppFeature and scrollPosition have empty bodies.
 */
public class HomeActivity extends ViewHomeActivity implements
        DialogDownloadStickerInMenu.CallBackDialog,
        DialogDownLoadThemeMenu.CallBackDownLoadTheme,
        AppFeatureMenuAdapter.OnAppFeatureListener,
        FolderThemeAdapterHorizontal.FolderAdapterListener,
        BaseAdapter.OnItemSelected {
    /**
     * Used only by the MyLog call in requestControlAds; the other log calls pass literal tags.
     */
    private String TAG = "HomeActivity";
    @BindView(R.id.home_rv_list_save_video)
    RecyclerView mRvGallery;
    @BindView(R.id.home_layout_function)
    NestedScrollView mRootLayout;
    @BindView(R.id.home_rv_sticker_new)
    RecyclerView mRvStickerNew;
    @BindView(R.id.home_rv_theme_new)
    RecyclerView mRvThemeNew;
    @BindView(R.id.act_home_tv_title_sticker)
    TextView mTvTitleSticker;
    @BindView(R.id.act_home_tv_title_theme)
    TextView mTvTitleTheme;
    @BindView(R.id.home_layout_sticker)
    LinearLayout mLayoutSticker;
    @BindView(R.id.home_layout_theme)
    LinearLayout mLayoutTheme;
    @BindView(R.id.home_layout_view_all)
    LinearLayout mLayoutViewAll;
    @BindView(R.id.home_loading_layout_splash)
    LinearLayout mLayoutLoadingSplash;
    @BindView(R.id.home_header_img_icon_app)
    ImageView mImgIconApp;
    @BindView(R.id.act_home_img_icon)
    ImageView mImgIconAppInLoading;
    @BindView(R.id.home_loading_layout_ad)
    RelativeLayout mLayoutLoadingAd;
    @BindView(R.id.home_loading_layout_icon)
    LinearLayout mLayoutLoadingIcon;
    @BindView(R.id.home_layout_add_video)
    LinearLayout mLayoutAddVideo;
    @BindView(R.id.home_layout_loading)
    RelativeLayout mLayoutSplash;
    @BindView(R.id.home_ad_native_top)
    LinearLayout mAdNativeTop;
    @BindView(R.id.rcViewCateTheme)
    RecyclerView rcViewCateTheme;
    /**
     * Looked up with findViewById in onCreate instead of being bound. checkShowAdsPayPremium shows
     * or hides it, and the exit dialog adds its ad layout into it.
     */
    private RelativeLayout mLayoutAdContainer;
    private DialogDownloadStickerInMenu mDialogDownloadStickerInMenu;
    private CustomProgressBar mCustomProgressBar;
    private HomeSaveGalleryAdapter mHomeSaveGalleryAdapter;
    private ListStickerNewAdapter mListStickerNewAdapter;
    /**
     * initAdapterStickerNew replaces this list before it creates the adapter. From then on the
     * adapter holds that instance, so later updates must change the list in place rather than
     * assign a new one.
     */
    private ArrayList<ListSticker> mListStickerNew = new ArrayList<>();

    /**
     * This instance is handed to folderAdapter in createAdapterFolder. Every later update clears
     * and refills it, so the adapter keeps reading the same list.
     */
    private ArrayList<DataFolderTheme> mListFolderTheme = new ArrayList<>();
    private FolderThemeAdapterHorizontal folderAdapter;
    /**
     * Set true by each onScrolled of the theme list and false at the start of folderClick.
     * onUpdateFolderTheme moves the folder strip only while it is true.
     */
    private boolean isScrollFolder = false;

    /**
     * Replaced once in initAdapterTheme before the theme adapter is built, then only changed in
     * place. It is the list the theme adapter, folderClick and addRemoveFolder all read.
     */
    private ArrayList<ThemeOnline> mListThemeNew = new ArrayList<>();
    /**
     * After setListVideoSaved runs, index 0 always holds the HOME_TYPE_ADD placeholder. A size of
     * 1 therefore means no saved video or MP3 was found.
     */
    private List<Video> mAllVideoSaved = new ArrayList<>();
    /**
     * The theme catalogue delivered by ThemeView. requestThemeOnline builds its ThemeOnline
     * entries and categories from it.
     */
    private ArrayList<DataVideoTheme> mDataVideoTheme = new ArrayList<>();
    /**
     * Holds the subscriptions created in onUpdateFolderTheme.
     */
    CompositeDisposable composite = new CompositeDisposable();
    private PayPremiumV2 mPayPremiumV2;
    private ThemeNewMenuAdapter mThemeNewMenuAdapter;
    private ChangerScreenHome changerScreenHome;
    private DialogDownLoadThemeMenu mDialogDownLoadThemeMenu;
    /**
     * The category most recently synced by onUpdateFolderTheme. The highlight changes only when a
     * new name differs from this one, while the strip scrolls on every sync.
     */
    private String titleDefault = "";
    /**
     * True once the splash has been hidden, or when initConfig ran without delay. splashExit
     * checks it to skip the full-screen native dialog.
     */
    public boolean isHideLoading = false;
    /**
     * 86,400,000 ms is 24 hours.
     */
    private int timeDelay = 86400000;
    /**
     * Computed once when the activity object is built. The alarm armed in onDestroy therefore
     * fires a day after this screen was created, not a day after it closed.
     */
    private long timeStart = Calendar.getInstance().getTimeInMillis() + timeDelay;
    /**
     * Created on the first back press and reused on later ones.
     */
    private DialogConfirmExitApp dialogConfirmExitApp = null;
    /**
     * Highlights the tapped folder and scrolls the theme list to the first theme whose category
     * matches. Position 0 goes to the top. Any other position scrolls to the match index plus 3,
     * so a first match at index 5 scrolls to 8, but no further than the last theme. A null name
     * or no match does nothing.
     */
    @Override
    public void folderClick(int position, String folderName) {
        if (folderName != null) {
            isScrollFolder = false;
            for (int i = 0; i < mListThemeNew.size(); i++) {
                // Themes without a category are skipped, so a null never reaches equals.
                if (mListThemeNew.get(i).getNameFolderCate() != null) {
                    if (mListThemeNew.get(i).getNameFolderCate().equals(folderName)) {
                        folderAdapter.checkFolderPosition(position);
                        if (position == 0) {
                            mRvThemeNew.scrollToPosition(0);
                        } else {
                            mRvThemeNew.scrollToPosition(Math.min(i + 3, mListThemeNew.size() - 1));
                        }
                        break;
                    }
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConst.init(this);
        super.onCreate(savedInstanceState);
        mLayoutAdContainer = findViewById(R.id.home_layout_ad_container);
        mCustomProgressBar = new CustomProgressBar();

        // The splash overlay is shown only when policy flag folder1 is set.
        if (UtilViewOpenApp.INSTANCE.isPolicyFolder1()) {
            mLayoutLoadingSplash.setVisibility(View.VISIBLE);
        } else {
            mLayoutLoadingSplash.setVisibility(View.GONE);
        }
        // Built before anything fills mListFolderTheme, because notifyFolderTheme and
        // addRemoveFolder call folderAdapter.notifyDataSetChanged without checking for null.
        createAdapterFolder();

        pushDataPolicy();

        // With Hawk folder1 true and folder2 false, initConfig runs now and isHideLoading becomes
        // true, so splashExit later skips the native dialog. Otherwise initConfig waits 500 ms,
        // and until then onHomeListener and localNotification stay unset.
        if (Hawk.get("folder1", false)
                && !Hawk.get("folder2", false)
        ) {
            initConfig();
            isHideLoading = true;
        } else {
            delayTime(() -> {
                initConfig();
                return null;
            }, 500);
        }
    }

    /**
     * Pushes only the first policy flag among folder1, folder2 and folder3 that is not yet set,
     * then returns. Each call advances at most one flag; when all three are set it pushes nothing.
     */
    private void pushDataPolicy() {
        if (!UtilViewOpenApp.INSTANCE.isPolicyFolder1()) {
            UtilViewOpenApp.INSTANCE.pushFolder(true, "folder1");
            return;
        }

        if (!UtilViewOpenApp.INSTANCE.isPolicyFolder2()) {
            UtilViewOpenApp.INSTANCE.pushFolder(true, "folder2");
            return;
        }

        if (!UtilViewOpenApp.INSTANCE.isPolicyFolder3()) {
            UtilViewOpenApp.INSTANCE.pushFolder(true, "folder3");
        }
    }

    /**
     * Second half of startup, run from onCreate either at once or after a delay. It wires the UI
     * and starts the remote config, ad and theme loads, which complete asynchronously.
     */
    private void initConfig() {
        // House Ads Libs
        InstanceHouseAds.colorTextName = "#ffffff";
        InstanceHouseAds.loadMoreApp(this, findViewById(R.id.home_rv_your_might_like), () -> null);

        //Init Firebase Remote
        MyFirebase.initFirebaseRemote(this, R.xml.remote_config_defaults, true, new OnFetch() {
            @Override
            public void OnSuccess(String data) {
                // The fetched remote config string is stored under KEY_SAVE_DATA_REMOTE_CONFIG; a
                // failed fetch leaves the earlier value.
                SharePrefUtils.putString("KEY_SAVE_DATA_REMOTE_CONFIG", data);
            }

            @Override
            public void OnFail() {
            }
        });


        // Asynchronous; a non-empty response replaces the ad control data in AdsManager.
        requestControlAds();

        // remove notification
        localNotification = new LocalNotification(this);
        // The reminder alarm is cancelled on each start; onDestroy arms it again.
        localNotification.cancelAlarm();

        //Init Pay Premium
        initPremium();

        // The paid-ads flag and the AdsManager premium state are reset to false here. The
        // visibility of the ad container is decided later by checkShowAdsPayPremium.
        Hawk.put("KEY_PAY_ADS", false);
        AdsManager.getInstance().setPremium(false);

        mLayoutAddVideo.setOnClickListener(view -> goListPhotoActivity());

        mImgIconApp.setBackground(getResources().getDrawable(R.drawable.icon_196, null));
        mImgIconAppInLoading.setBackground(getResources().getDrawable(R.drawable.icon_196, null));

        // Each editing button goes through clickFunctionVideo with its TYPE_ name. The other
        // buttons start their screen directly, share the app, open the store page or handle
        // premium.
        onHomeListener = new OnHomeListener() {
            @Override
            public void onBtnAddAudio() {
                clickFunctionVideo("TYPE_ADD_AUDIO_VIDEO");
            }

            @Override
            public void onBtnAdjustVideo() {
                clickFunctionVideo("TYPE_ADJUST_VIDEO");
            }

            @Override
            public void onBtnRotateVideo() {
                clickFunctionVideo("TYPE_ROTATE_VIDEO");
            }

            @Override
            public void onBtnFilterVideo() {
                clickFunctionVideo("TYPE_FILTER_VIDEO");
            }

            @Override
            public void onBtnCropVideo() {
                clickFunctionVideo("TYPE_CROP_VIDEO");
            }

            @Override
            public void onBtnFastAndSlow() {
                clickFunctionVideo("TYPE_FAST_SLOW_VIDEO");
            }

            @Override
            public void onBtnVideoToGif() {
                clickFunctionVideo("TYPE_TO_GIF_VIDEO");
            }

            @Override
            public void onBtnFormatVideo() {
                clickFunctionVideo("TYPE_FORMAT_VIDEO");
            }

            @Override
            public void onBtnReverseVideo() {
                clickFunctionVideo("TYPE_REVERSE_VIDEO");
            }

            @Override
            public void onBtnDownLoadMoreListener() {
                UtilLib.getInstance().nextMyListAppOnGooglePlay(HomeActivity.this, "Example%20Studio", "DEVELOPER_ID");
            }

            @Override
            public void onBtnViewAllListener() {
                openMyVideo();
            }

            @Override
            public void onBtnShareAppListener() {
                // The shared link is built from this app's package name.
                String linkApp = "https://play.google.com/store/apps/details?id=" + getPackageName();
                FunctionUtils.shareApp(HomeActivity.this, getString(R.string.app_name), linkApp);
            }

            @Override
            public void onBtnRateUsListener() {
                FunctionUtils.openMarket(HomeActivity.this, getPackageName());
            }

            @Override
            public void onBtnVideoMp3Listener() {
                Intent intent = new Intent(HomeActivity.this, DirectPickVideoActivity.class);
                // MP3 extraction, trimming and joining all open the same picker; only the extras
                // differ ("type" MP3, "type" VIDEO, or KEY_SELECT_TO_VIDEO 2).
                intent.putExtra("type", "MP3");
                startActivity(intent);
            }

            @Override
            public void onBtnJoinerListener() {
                Intent intent = new Intent(HomeActivity.this, DirectPickVideoActivity.class);
                intent.putExtra("KEY_SELECT_TO_VIDEO", 2);
                startActivity(intent);
            }

            @Override
            public void onBtnHeaderSettingListener() {
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
            }

            @Override
            public void onBtnVideoMakerListener() {
                Intent intent = new Intent(HomeActivity.this, MainPickImageActivity.class);
                startActivity(intent);
            }

            @Override
            public void onBtnTrimmerListener() {
                Intent intent = new Intent(HomeActivity.this, DirectPickVideoActivity.class);
                intent.putExtra("type", "VIDEO");
                startActivity(intent);
            }

            @Override
            public void restorePremium() {
                mPayPremiumV2.getAllItemPurchase();
                checkShowAdsPayPremium();
            }

            @Override
            public void showVipPremium() {
                PopupVip popupVip = new PopupVip(HomeActivity.this, HomeActivity.this);
                // The ad container is checked again when the VIP popup closes, so a purchase made
                // in the popup hides it.
                popupVip.setOnDismissListener(dialog -> checkShowAdsPayPremium());
                popupVip.show();
            }

            @Override
            public void onBtnHeaderAdsListener() {

            }
        };

        // Both values come from shared preferences; with nothing stored they default to false and
        // 2000.
        DecreaseRPM.ENABLE = getLastEnableForDecreaseRPM();
        DecreaseRPM.DELAY_DECREASE_RPM = getLastDelayTimeForRPM();

        // Horizontal list of saved items. It auto-measures and has no fixed size because its
        // contents change after every scan.
        LinearLayoutManager galleryLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mHomeSaveGalleryAdapter = new HomeSaveGalleryAdapter(this, mAllVideoSaved);
        mRvGallery.setLayoutManager(galleryLayoutManager);
        mRvGallery.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen._5sdp)));
        mRvGallery.setAdapter(mHomeSaveGalleryAdapter);
        Objects.requireNonNull(mRvGallery.getLayoutManager()).setAutoMeasureEnabled(true);
        mRvGallery.setNestedScrollingEnabled(false);
        mRvGallery.setHasFixedSize(false);
        // Delete taps are ignored; only item taps act.
        mHomeSaveGalleryAdapter.setOnClickItemFolderListener(new HomeSaveGalleryAdapter.OnClickItemYourGalleryListener() {
            @Override
            public void onClickItem(int position) {
                clickItemGallery(position);
            }

            @Override
            public void onDeleteItem(int position) {

            }
        });

        // Both helpers return early once their adapter exists, so no second decoration or listener
        // is added.
        initAdapterStickerNew();
        initAdapterTheme();

        //show view loading
        mLayoutLoadingIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_logo));
        InstanceConnectLibWithAds.loadAdsNative(mAdNativeTop, InstanceConnectLibWithAds.nativeLager);

        // With no AppOpenManager, the splash is hidden at once. If an app-open ad is ready, it is
        // shown and the splash is hidden after it. Otherwise the native full-screen dialog opens,
        // but only while isHideLoading is still false. If isHideLoading is true and no ad is
        // ready, nothing happens.
        Runnable splashExit = () -> {
            if (AppOpenManager.getInstance() != null) {
                if (AppOpenManager.getInstance().isAdAvailable()) {
                    AppOpenManager.getInstance().showAdIfAvailable(new OnContinueListener() {
                        @Override
                        public void onContinue() {
                            hideLoading();
                        }
                    });
                } else {
                    if (!isHideLoading) {
                        initDialogNativeAdsFullScreen();
                    }
                }
            } else {
                hideLoading();
            }
        };
        Handler handlerOpenApp = new Handler();
        // The exit sequence is scheduled 2.5 s out only when policy flag folder2 is set; otherwise
        // this runnable is never posted.
        if (UtilViewOpenApp.INSTANCE.isPolicyFolder2()) {
            handlerOpenApp.postDelayed(splashExit, 2500);
        }

        // Theme and sticker loading wait for this callback. It replaces the catalogue in
        // mDataVideoTheme before loadAllDataFromServer reads it.
        new ThemeView(this, values -> {
            mDataVideoTheme.clear();
            mDataVideoTheme.addAll(values);
            loadAllDataFromServer();
            return null;
        }).initViewTheme();
    }

    /**
     * The dialog opens 3 s after this call. When it closes, an app-open ad is preferred, then a
     * loaded interstitial, and otherwise nothing is shown. Every branch ends in startHome.
     */
    private void initDialogNativeAdsFullScreen() {
        DialogNativeAdsFullScreen dialogNativeAdsFullScreen = new DialogNativeAdsFullScreen(this, dialog -> {
            if (AppOpenManager.getInstance() != null) {
                if (AppOpenManager.getInstance().isAdAvailable()) {
                    AppOpenManager.getInstance().showAdIfAvailable(new OnContinueListener() {
                        @Override
                        public void onContinue() {
                            startHome();
                        }
                    });
                } else {
                    if (AdsManager.getInstance().isInterstitialLoaded()) {
                        InstanceConnectLibWithAds.showInterstitial(() -> {
                            startHome();
                            return null;
                        });
                    } else {
                        startHome();
                    }
                }
            } else {
                if (AdsManager.getInstance().isInterstitialLoaded()) {
                    InstanceConnectLibWithAds.showInterstitial(() -> {
                        startHome();
                        return null;
                    });
                } else {
                    startHome();
                }
            }
        });

        dialogNativeAdsFullScreen.setCallBackLoadHouseAds(new Function1<LinearLayout, Unit>() {
            @Override
            public Unit invoke(LinearLayout linearLayout) {
                // The dialog hands over a layout to fill, and house ads load a native ad of kind 4
                // into it.
                InstanceHouseAds.loadNative(HomeActivity.this, linearLayout, 4);
                return null;
            }
        });

        new Handler().postDelayed(() -> dialogNativeAdsFullScreen.show(), 3000);
    }

    /**
     * When folder2 is set and folder3 is not, AdsSettingActivity is opened first. The splash then
     * fades over 500 ms, and only after the fade do the permission flow start and isHideLoading
     * become true.
     */
    public void hideLoading() {
        if (UtilViewOpenApp.INSTANCE.isPolicyFolder2() && !UtilViewOpenApp.INSTANCE.isPolicyFolder3()) {
            startActivityAdsSetting();
        }
        UtilLibKotlin.Companion.hideViewWithAnimationAlpha(mLayoutLoadingSplash, 500, () -> {
            onPermissionFolder();
            isHideLoading = true;
        });
    }

    /**
     * Delivered on the main thread, so the ad container's visibility can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoMakerScanEvent(VideoMakerScanEvent.recheckAds event) {
        checkShowAdsPayPremium();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initBroadcastReceiver first unregisters any earlier receiver, so repeated onStart calls
        // leave only one registered.
        initBroadcastReceiver();
        // onStart runs on every return to this screen, and the check stops a second EventBus
        // registration. Unregistering happens only in onDestroy, so events also arrive while the
        // screen is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Set in onStop. The next onResume then rebuilds the theme list from Realm, which picks up
     * themes saved while another screen was open.
     */
    private boolean isLoadDb = false;

    @Override
    protected void onResume() {
        super.onResume();
        checkShowAdsPayPremium();
        if (isLoadDb) {
            // loadThemeFromDb appends to mListThemeNew, so the list is cleared first to avoid
            // duplicates.
            mListThemeNew.clear();
            loadThemeFromDb();
            isLoadDb = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLoadDb = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyBroadcastListener();
        EventBus.getDefault().unregister(this);
        if (localNotification != null) // null when closed before the delayed initConfig ran
            localNotification.startAlarm(timeStart, "Video Maker", "I miss you!", R.drawable.icon_196, R.drawable.icon_196);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The callback adds the dialog's ad layout to the ad container, but only while this
        // activity is not destroyed.
        if (dialogConfirmExitApp == null)
            dialogConfirmExitApp = new DialogConfirmExitApp(this, (layout) -> {
                if (!this.isDestroyed())
                    mLayoutAdContainer.addView(layout);
            });
        dialogConfirmExitApp.showWithAd(mLayoutAdContainer);
    }

    protected LocalNotification localNotification;

    /**
     * Premium uses a single product id, "premium", and both callbacks return without acting.
     */
    private void initPremium() {
        ArrayList<String> listIdPremium = new ArrayList<>();
        listIdPremium.add("premium");
        mPayPremiumV2 = new PayPremiumV2(this, listIdPremium, item -> {
            return null;
        }, () -> {
            return null;
        });
    }

    private void checkShowAdsPayPremium() {
        // The ad container is hidden when PremiumUtils reports premium and shown otherwise.
        PremiumUtils.checkShowAdsPayPremium(isPremium ->{
           if (isPremium){
               mLayoutAdContainer.setVisibility(View.GONE);
           }else {
               mLayoutAdContainer.setVisibility(View.VISIBLE);
           }
            return null;
        });
    }

    /**
     * Every editing feature opens the video picker with "type" VIDEO; TYPE_FUNCTION names which
     * edit comes after the pick.
     */
    private void clickFunctionVideo(String typeFunction) {
        Intent intent = new Intent(HomeActivity.this, DirectPickVideoActivity.class);
        intent.putExtra("type", "VIDEO");
        intent.putExtra("TYPE_FUNCTION", typeFunction);
        startActivity(intent);
    }


    /**
     * Reached when the native dialog closes. Like hideLoading it leads to onPermissionFolder, but
     * it does not set isHideLoading.
     */
    final void startHome() {
        mLayoutLoadingSplash.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
        mLayoutLoadingSplash.startAnimation(anim);

        onPermissionFolder();
    }

    private void startActivityAdsSetting() {
        startActivity(new Intent(HomeActivity.this, AdsSettingActivity.class));
    }

    /**
     * Runs once storage access is granted, both from onRequestPermissionsResult and from the base
     * class. The gallery is rescanned, then on the next frame fling(0) stops any ongoing fling and
     * the page scrolls back to the top.
     */
    @Override
    public void onNextPermission() {
        super.onNextPermission();
        getVideoGallery();
        mRootLayout.post(() -> {
           mRootLayout.fling(0);
           mRootLayout.smoothScrollTo(0,0);
        });

    }

    /**
     * The file scan runs off the main thread. The adapter's list and the View All toggle are
     * updated in onCompleted.
     */
    private void getVideoGallery() {
        ThreadUtils.getInstance().runBackground(new ThreadUtils.IBackground() {
            // Fields of the anonymous task carry the scan results from doingBackground to
            // onCompleted.
            List<Video> videos, music;

            @Override
            public void doingBackground() {
                videos = VideoUtils.dumpVideos(HomeActivity.this);
                music = VideoUtils.getListMp3(HomeActivity.this, GlobalDef.DEFAULT_FOLDER_OUTPUT);
            }

            @Override
            public void onCompleted() {
                setListVideoSaved(videos, music);
                mHomeSaveGalleryAdapter.notifyDataSetChanged();
                toggleShowViewAll();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Both lists must be non-null. Videos are tagged HOME_TYPE_VIDEO and MP3s HOME_TYPE_MP3,
     * merged and sorted by date, then the add placeholder goes first. For example, 2 videos and 1
     * MP3 give a list of 4 with the placeholder at index 0.
     */
    public void setListVideoSaved(List<Video> listVideoSaved, List<Video> listMusicSaved) {
       mAllVideoSaved.clear();
        List<Video> list = new ArrayList<>();
        mAllVideoSaved.clear();
        //để TypeVideo = 0 la video tao ra . = 1 là mp3
        if (listVideoSaved.size() > 0) {
            for (Video video : listVideoSaved) {
                video.setTypeVideo(GlobalDef.HOME_TYPE_VIDEO);
                list.add(video);
            }
        }

        if (listMusicSaved.size() > 0) {
            for (Video video : listMusicSaved) {
                video.setTypeVideo(GlobalDef.HOME_TYPE_MP3);
                list.add(video);
            }
        }
        if (list.size() > 0) {
            List<Video> listVideo =  VideoUtils.sortVideoByDate(list);
            mAllVideoSaved.addAll(listVideo);
        }

        Video placeholder = new Video(GlobalDef.HOME_TYPE_ADD);
        mAllVideoSaved.add(0,placeholder);
    }

    /**
     * A size of 1 means only the placeholder is present. In that case the add-video prompt
     * replaces the list and the View All link.
     */
    public void toggleShowViewAll() {
        if (mAllVideoSaved.size() == 1) {
            mLayoutViewAll.setVisibility(View.GONE);
            mRvGallery.setVisibility(View.GONE);
            mLayoutAddVideo.setVisibility(View.VISIBLE);
        } else {
            mLayoutViewAll.setVisibility(View.VISIBLE);
            mRvGallery.setVisibility(View.VISIBLE);
            mLayoutAddVideo.setVisibility(View.GONE);
        }
    }

    public void goListPhotoActivity() {
        startActivity(new Intent(HomeActivity.this, MainPickImageActivity.class));
    }

    public void disableExposure() {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * For VIDEO, the Video itself is passed as a Parcelable. Otherwise only its path is passed,
     * under "music". Both set VIDEO_EDITOR to false.
     */
    private void gotoSaveScreen(int position, String formatType) {
        Intent intent = new Intent(HomeActivity.this, SaveActivity.class);
        Bundle bundle = new Bundle();
        if (formatType.equals("VIDEO")) {
            bundle.putParcelable("video", mAllVideoSaved.get(position));
            bundle.putString("type", "VIDEO");
            bundle.putBoolean("VIDEO_EDITOR", false);
        } else {
            bundle.putString("music", mAllVideoSaved.get(position).getPath());
            bundle.putString("type", "MP3");
            bundle.putBoolean("VIDEO_EDITOR", false);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initAdapterStickerNew() {
        if (mListStickerNewAdapter == null) {
            // A fresh list is given to the adapter, and notifyAdapterSticker later appends into
            // this same instance.
            mListStickerNew = new ArrayList<>();
            mListStickerNewAdapter = new ListStickerNewAdapter(this, mListStickerNew);
            mRvStickerNew.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            mRvStickerNew.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen._5sdp)));
            mRvStickerNew.setAdapter(mListStickerNewAdapter);
            Objects.requireNonNull(mRvStickerNew.getLayoutManager()).setAutoMeasureEnabled(true);
            mRvStickerNew.setHasFixedSize(false);
            mRvStickerNew.setNestedScrollingEnabled(false);
            mListStickerNewAdapter.setOnItemSelected(this);
        }
    }

    private void initAdapterTheme() {
        if (mThemeNewMenuAdapter == null) {
            mListThemeNew = new ArrayList<>();
            mThemeNewMenuAdapter = new ThemeNewMenuAdapter(this, mListThemeNew);
            mRvThemeNew.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRvThemeNew.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen._5sdp)));
            mRvThemeNew.setAdapter(mThemeNewMenuAdapter);
            Objects.requireNonNull(mRvThemeNew.getLayoutManager()).setAutoMeasureEnabled(true);
            mRvThemeNew.setHasFixedSize(false);
            mRvThemeNew.setNestedScrollingEnabled(false);
            mThemeNewMenuAdapter.setThemeOneLineOnClick(new ThemeNewMenuAdapter.ThemeOnlineOnClick() {
                @Override
                public void onClickThemeOnlineNew(int positionTheme) {
                    // The position is checked against the list's current size before the dialog
                    // opens.
                    if (positionTheme >= 0 && positionTheme < mListThemeNew.size())
                        showDialogThemeNew(positionTheme);
                }

                @Override
                public void onUpdateFolderTheme(String folderName) {
                    if (isScrollFolder) {
                        // Emits the index of each category whose name matches. Because
                        // mListFolderTheme is deduplicated, this is normally a single index. Both
                        // subscribing and observing happen on the main thread.
                        composite.add(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                            for (int i = 0; i < mListFolderTheme.size(); i++) {
                                if (Objects.equals(mListFolderTheme.get(i).getNameCateFolder(), folderName)) {
                                    emitter.onNext(i);
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe((Integer s) -> {
                                    if (!titleDefault.equals(folderName)) {
                                        folderAdapter.checkFolderPosition(s);
                                    }
                                    titleDefault = folderName;
                                    rcViewCateTheme.scrollToPosition(s);
                                }));
                    }
                }
            });
            scrollItemTheme();
        }
    }

    /**
     * Themes are loaded before stickers, and both use the catalogue that ThemeView has just set.
     */
    private void loadAllDataFromServer() {
        loadThemeData();
        loadStickerData();

    }

    /**
     * The counter in RELOAD_LIST_STICKER defaults to 1, so the first launch fetches. After a
     * successful fetch it is 5. Later online launches count it down (5→4, 4→3, and so on) and read
     * the cache until it reaches 1, when a fetch runs again. Offline launches with a cache also
     * count down; without a cache the section is only re-evaluated.
     */
    private void loadStickerData() {
        if (FunctionUtils.haveNetworkConnection(this)) {
            if (getValueCacheSticker() <= 1) {
                requestListStickers();
            } else {
                setValueCacheSticker(getValueCacheSticker() - 1);
                loadDataStickerFromCache();
            }
        } else {
            if (TextUtils.isEmpty(getListStickerFromCached())) {
                toggleShowSticker();
            } else {
                setValueCacheSticker(getValueCacheSticker() - 1);
                loadDataStickerFromCache();
            }
        }
    }

    private void requestListStickers() {
        // A relative path; ManagerStorage resolves it against its own base location.
        String API_GET_LIST_STICKERS = "/API/VideoMaker/g3.videoeditor.videomaker.intromaker/video_maker_sticker_v2.json";
        ManagerStorage.getStringFromUrl(this, API_GET_LIST_STICKERS, new OnGetStringFromUrlListener() {
            @Override
            public void OnSuccessListener(String s) {
                Data data = new Gson().fromJson(s, Data.class);
                List<ListSticker> listStickerAll = data.getListStickers();
                // The raw JSON is cached before filtering, so later cache loads filter it again
                // against the current files.
                setListStickerToCached(s);
                notifyAdapterSticker(getListShowStickerNoUnlock(listStickerAll));
                // After a fetch the counter starts again at 5, also when offline launches took it
                // below 1.
                if ((getValueCacheSticker() <= 1)) {
                    setValueCacheSticker(5);
                }
            }

            @Override
            public void OnFailListener() {
                // When the fetch fails, the section falls back to whatever JSON was cached last.
                loadDataStickerFromCache();
            }
        });
    }

    /**
     * The title shows the current count, and the whole section hides when the list is empty.
     */
    private void toggleShowSticker() {
        mTvTitleSticker.setText(getResources().getString(R.string.home_new_sticker) + " ( " + mListStickerNew.size() + " )");
        mLayoutSticker.setVisibility(mListStickerNew.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void loadDataStickerFromCache() {
        String stickerData = getListStickerFromCached();
        // With no cached JSON, the list is left unchanged.
        if (!TextUtils.isEmpty(stickerData)) {
            Data data = new Gson().fromJson(stickerData, Data.class);
            List<ListSticker> listSticker = getListShowStickerNoUnlock(data.getListStickers());
            notifyAdapterSticker(listSticker);
        }
    }

    private void scrollItemTheme() {
        // Any scroll of the theme list, including one caused by code, lets onUpdateFolderTheme
        // move the category strip.
        mRvThemeNew.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isScrollFolder = true;
            }
        });
    }

    /**
     * Appends to the adapter's list without clearing it.
     */
    private void notifyAdapterSticker(List<ListSticker> list) {
        mListStickerNew.addAll(list);
        mListStickerNewAdapter.notifyDataSetChanged();
        toggleShowSticker();
    }

    /**
     * Keeps only stickers not yet extracted. A sticker counts as extracted when
     * FileUtils.isValidStickerAvailable accepts PATH_FOLDER_EXTRACT/<folder> with its total image
     * count, so downloaded stickers drop out of the "new" list.
     */
    private List<ListSticker> getListShowStickerNoUnlock(List<ListSticker> listStickerAll) {
        List<ListSticker> listStickerNoUnlock = new ArrayList<>();
        int size = listStickerAll.size();
        for (int i = 0; i < size; i++) {
            ListSticker listSticker = listStickerAll.get(i);
            String folder = listSticker.getFolder();
            String path = GlobalDef.PATH_FOLDER_EXTRACT + "/" + folder;
            int totalFile = listSticker.getTotalImage();
            if (!FileUtils.isValidStickerAvailable(path, totalFile)) {
                listStickerNoUnlock.add(listSticker);
            }
        }
        return listStickerNoUnlock;
    }

    /**
     * Works like loadStickerData but with RELOAD_LIST_THEME, and a refresh resets the counter to
     * GlobalDef.VALUE_CACHED_RELOAD_LIST_THEME. Offline, with fewer than 2 themes in Realm, no
     * list is loaded and the section is only re-evaluated.
     */
    private void loadThemeData() {
        if (FunctionUtils.haveNetworkConnection(this)) {
            if (getValueCacheTheme() <= 1) {
                requestThemeOnline();
            } else {
                setValueCacheTheme(getValueCacheTheme() - 1);
                loadThemeFromDb();
            }
        } else {
            if (RealmUtil.getInstance().getList(ThemeOnline.class).size() < 2) {
                toggleShowTheme();
            } else {
                setValueCacheTheme(getValueCacheTheme() - 1);
                loadThemeFromDb();
            }
        }
    }

    /**
     * Builds themes from mDataVideoTheme, not from a request of its own. Each item adds its
     * category to mListFolderTheme, which notifyFolderTheme then deduplicates.
     */
    private void requestThemeOnline() {
        ArrayList<ThemeOnline> list = new ArrayList<>();
        ArrayList<ThemeOnline> listTheme = new ArrayList<>();
        for (int i = 0; i < mDataVideoTheme.size(); i++) {
            DataVideoTheme item = mDataVideoTheme.get(i);
            mListFolderTheme.add(
                    new DataFolderTheme(
                            item.getName_folder_cate(),
                            item.getName_vi_cate(),
                            item.getName_en_cate()));
            Log.d("requestThemeOnline", "item=" + item.getName_folder_cate());
            list.add(new ThemeOnline(i,
                    item.getTotalFiles(),
                    item.getName_folder(),
                    item.getLinkDownloadZip480(),
                    item.getLinkThumb(),
                    item.getName_folder_cate(),
                    item.getName_vi_cate(),
                    item.getName_en_cate(),
                    item.getName_folder(),
                    item.isSize480(),
                    item.isSize720(),
                    item.isSize1080(),
                    item.getLinkDownloadZip480(),
                    item.getLinkDownloadZip720(),
                    item.getLinkDownloadZip1080())
            );
        }
        notifyFolderTheme();
        if (mListThemeNew != null) {
            // The index given to the constructor is overwritten here. Ids start at 2, so three
            // catalogue items get ids 2, 3 and 4.
            int idTheme = 2;
            for (ThemeOnline themeOnline : list) {
                themeOnline.setDownloaded(false);
                themeOnline.setId(idTheme);
                idTheme++;
            }
            List<ThemeOnline> listThemeShow = ThemeUtils.getListThemeNew(list, true);
            // The cast holds only while ThemeUtils.getListThemeNew returns an ArrayList.
            // checkFileExistsRemove filters the list further before it is shown.
            listTheme.addAll(g3.videoeditor.videomaker.intromaker.utils.videoutils.VideoUtils.INSTANCE.checkFileExistsRemove((ArrayList<ThemeOnline>) listThemeShow));
            mListThemeNew.clear();
            mListThemeNew.addAll(listTheme);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addRemoveFolder();
                }
            });
        }

        // Realm writes run on a new thread, which opens its own instance and closes it in finally.
        // Stored online themes, meaning ids above ID_THEME_OFFLINE, are deleted. The full
        // unfiltered list is then written, after readFileJson has run on each theme already
        // extracted to disk.
        new Thread(() -> {
            final Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                realm.where(ThemeOnline.class)
                        .greaterThan("id", GlobalDef.ID_THEME_OFFLINE)
                        .findAll()
                        .deleteAllFromRealm();
                realm.commitTransaction();
                for (ThemeOnline theme : list) {
                    String nameDirectoryTheme = ThemeUtils.getNameTheme(theme);
                    String path = GlobalDef.PATH_FOLDER_EXTRACT + "/" + nameDirectoryTheme;
                    int totalFiles = theme.getTotalFiles();
                    boolean extracted = ThemeUtils.checkThemeDownloadFolder(path, totalFiles);
                    if (extracted) {
                        ThemeUtils.readFileJson(theme);
                    }
                }
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(list);
                realm.commitTransaction();
            } finally {
                realm.close();
            }
        }).start();

        // The countdown restarts only when it has reached 1 or less.
        if (getValueCacheTheme() <= 1) {
            setValueCacheTheme(GlobalDef.VALUE_CACHED_RELOAD_LIST_THEME);
        }

        toggleShowTheme();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleShowTheme();
                mThemeNewMenuAdapter.notifyDataSetChanged();
            }
        });
    }

    private void notifyFolderTheme() {
        ArrayList<DataFolderTheme> listFolderOnline = new ArrayList<>();
        // The deduplicated copy is built before clearing, because distinctBy reads
        // mListFolderTheme; clearing first would leave nothing to copy.
        listFolderOnline.addAll(UtilsVideo.INSTANCE.distinctBy(mListFolderTheme));
        mListFolderTheme.clear();
        mListFolderTheme.addAll(listFolderOnline);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                folderAdapter.notifyDataSetChanged();
            }
        });
    }

    private void toggleShowTheme() {
        // Posting through runOnUiThread lets background code call this. On the UI thread,
        // runOnUiThread runs the code at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvTitleTheme.setText(getResources().getString(R.string.home_new_theme) + " ( " + mListThemeNew.size() + " )");
                mLayoutTheme.setVisibility(mListThemeNew.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void loadThemeFromDb() {
        ArrayList<ThemeOnline> listThemeNews = new ArrayList<>();
        ArrayList<ThemeOnline> listDownloadTheme = new ArrayList<>();
        ArrayList<DataFolderTheme> listFolderNew = new ArrayList<>();
        List<ThemeOnline> listThemeBegin = RealmUtil.getInstance().getList(ThemeOnline.class);
        // Category names are read from index 1 onward, so the first stored record adds no
        // category. The file check below still sees the full list.
        for (int i = 1; i < listThemeBegin.size(); i++) {
            if (listThemeBegin.get(i).getNameFolderCate() != null) {
                mListFolderTheme.add(new DataFolderTheme(
                        listThemeBegin.get(i).getNameFolderCate(),
                        listThemeBegin.get(i).getNameCateVi(),
                        listThemeBegin.get(i).getNameCateEn()));
            }
        }

        // The existing categories are merged with the new ones and deduplicated. addRemoveFolder
        // later rebuilds them from the final theme list.
        listFolderNew.addAll(mListFolderTheme);
        mListFolderTheme.clear();
        mListFolderTheme.addAll(UtilsVideo.INSTANCE.distinctBy(listFolderNew));
        listThemeNews.addAll(g3.videoeditor.videomaker.intromaker.utils.videoutils.VideoUtils.INSTANCE.checkFileExistsRemove((ArrayList<ThemeOnline>) listThemeBegin));
        listDownloadTheme.addAll(UtilsVideo.INSTANCE.distinctByName(listThemeNews));
        // Appends to mListThemeNew; onResume clears the list before calling this.
        mListThemeNew.addAll(listDownloadTheme);
        notifyFolderTheme();
        mThemeNewMenuAdapter.notifyDataSetChanged();
        toggleShowTheme();
        addRemoveFolder();
    }

    private void showDialogStickerNew(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // The dialog receives the whole sticker list and the tapped position.
        // commitAllowingStateLoss lets it open even after the state has been saved.
        bundle.putParcelableArrayList("BUNDLE_LIST_DOWNLOAD_STICKER", mListStickerNew);
        mDialogDownloadStickerInMenu = DialogDownloadStickerInMenu.newInstance(bundle);
        mDialogDownloadStickerInMenu.setCallBackDialog(this);
        mDialogDownloadStickerInMenu.setCancelable(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(mDialogDownloadStickerInMenu, "dialogDownloadStickerInMenu");
        transaction.commitAllowingStateLoss();
    }

    private void notifyListStickerNew() {
        // The list is filtered again so that stickers extracted since the last load drop out. The
        // dialog is dismissed only while the activity is not finishing.
        List<ListSticker> listSticker = getListShowStickerNoUnlock(mListStickerNew);
        mListStickerNew.clear();
        mListStickerNew.addAll(listSticker);
        mListStickerNewAdapter.notifyDataSetChanged();
        if (mDialogDownloadStickerInMenu != null && !isFinishing())
            mDialogDownloadStickerInMenu.dismiss();
        toggleShowSticker();
    }


    private enum DownloadType {THEME, STICKER}

    private void unlockDownloadItemWithAds(DownloadType type) {
        // Sends the sticker or theme tracking event, then starts the download.
        MyFirebase.sendEvent(this,
                type == DownloadType.STICKER ? TrackActions.UNLOCK_STICKER_IN_MENU : TrackActions.UNLOCK_THEME_IN_MENU
        );
        Log.e("TAG", "unlockDownloadItemWithAds click");
        startDownLoad(type);
    }

    private void startDownLoad(DownloadType type) {
        // Runs on the UI thread. If the matching dialog was never opened, its reference is null
        // and nothing happens.
        ThreadUtils.getInstance().runOnUI(() -> {
            if (type == DownloadType.STICKER) {
                if (mDialogDownloadStickerInMenu != null)
                    mDialogDownloadStickerInMenu.downLoadSticker();
            } else if (type == DownloadType.THEME) {
                if (mDialogDownLoadThemeMenu != null)
                    mDialogDownLoadThemeMenu.downLoadTheme();
            }
        });
    }

    /**
     * The theme itself is removed from the list after it is extracted, so a reload in between
     * (which leaves out extracted themes) removes nothing else. The
     * 720 and 1080 downloads go to the folder name with "_720" or "_1080" appended.
     */
    private void showDialogThemeNew(int positionTheme) {
        // The zip name is taken from the theme's name at the moment of the tap, whichever quality
        // is chosen later.
        String nameZip = mListThemeNew.get(positionTheme).getName();
        new DialogDownloadTheme(this, new DialogDownloadTheme.DownloadThemeInterface() {
            @Override
            public void downloadQuality480() {
                downloadFileTheme(mListThemeNew.get(positionTheme).getLinkDownload480(), nameZip, mListThemeNew.get(positionTheme), mListThemeNew.get(positionTheme).getNameFolder());
            }

            @Override
            public void downloadQuality720() {
                downloadFileTheme(mListThemeNew.get(positionTheme).getLinkDownload720(), nameZip, mListThemeNew.get(positionTheme), mListThemeNew.get(positionTheme).getNameFolder() + "_720");
            }

            @Override
            public void downloadQuality1080() {
                downloadFileTheme(mListThemeNew.get(positionTheme).getLinkDownload1080(), nameZip, mListThemeNew.get(positionTheme), mListThemeNew.get(positionTheme).getNameFolder() + "_1080");
            }
        }).containerNotify(mListThemeNew, positionTheme).show();
    }

    /**
     * The progress dialog shows download progress only below 98. unZipFile then sets 99, so the
     * bar never reaches 100 before it closes. The completion callback hops to the UI thread for
     * extraction, and a failure only closes the dialog.
     */
    private void downloadFileTheme(String link, String nameZip, ThemeOnline item, String nameQuality) {
        mCustomProgressBar.show(this, getResources().getString(R.string.text_loading_resource));
        DownloadFile downloadFile = new DownloadFile(this, pathZip -> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unZipFile(pathZip, item, nameQuality);
                }
            });
            return null;
        }, value -> {
            if (value < 98) {
                mCustomProgressBar.updateProgress(value);
            }
            return null;
        }, () -> {
            mCustomProgressBar.dialog.dismiss();
            return null;
        });
        downloadFile.download(link, nameZip, ".zip");
    }
    final void unZipFile(String path, ThemeOnline item, String nameQuality) {
        mCustomProgressBar.updateProgress(99);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean b) {
                // Extracts into PATH_FOLDER_EXTRACT and marks the item downloaded on the
                // background thread. deleteOnExit deletes the zip only when the JVM exits, not
                // right away.
                ZipFileUtils.unzipFile(path, GlobalDef.PATH_FOLDER_EXTRACT);
                item.setDownloaded(true);
                File deleteFile = new File(path);
                if (deleteFile.exists()) {
                    try {
                        deleteFile.deleteOnExit();
                    } catch (Exception e) {
                        System.out.print(e);
                    }
                }
            }

            @Override
            public void onCompleted() {
                mCustomProgressBar.dialog.dismiss();
                // readFileJson receives the quality-specific folder name, so the 720 and 1080
                // variants read from their suffixed folders. The theme is then saved and removed
                // from the application's set of pending downloads.
                ThemeUtils.readFileJson(item, nameQuality);
                ThemeUtils.saveTheme(item);
                String themeName = ThemeUtils.getNameTheme(item);
                VideoEditorApplication.saveTmpCheckThemesIsDownload.remove(themeName);
                // The list update waits for the interstitial (the time30s variant) to finish, then
                // runs 50 ms later on the UI thread.
                InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListThemeNew.remove(item);
                                        mThemeNewMenuAdapter.notifyDataSetChanged();
                                        addRemoveFolder();
                                    }
                                });
                            }
                        }, 50);
                        return null;
                    }
                }, InstanceConnectLibWithAds.time30s);

            }
        });

    }

    /* new theme*/
    private void addRemoveFolder() {
        ArrayList<DataFolderTheme> listFolderNew = new ArrayList<>();
        mListFolderTheme.clear();
        for (int i = 0; i < mListThemeNew.size(); i++) {
            if (mListThemeNew.get(i).getNameFolderCate() != null) {
                mListFolderTheme.add(new DataFolderTheme(
                        mListThemeNew.get(i).getNameFolderCate(),
                        mListThemeNew.get(i).getNameCateVi(),
                        mListThemeNew.get(i).getNameCateEn()));
            }
        }
        listFolderNew.addAll(mListFolderTheme);
        mListFolderTheme.clear();
        mListFolderTheme.addAll(UtilsVideo.INSTANCE.distinctBy(listFolderNew));
        folderAdapter.notifyDataSetChanged();
        toggleShowTheme();
    }

    private void notifyDownLoadTheme() {
        notifyThemeOnline();
        // The dialog is dismissed only if a theme menu dialog was ever assigned.
        if (mDialogDownLoadThemeMenu != null) {
            mDialogDownLoadThemeMenu.dismiss();
        }
        toggleShowTheme();
    }

    private void notifyThemeOnline() {
        // The filtered list is built before mListThemeNew is cleared, because it is computed from
        // that same list.
        List<ThemeOnline> themeOnlineDownloads = ThemeUtils.getListThemeNew(mListThemeNew, true);
        Log.d("notifyThemeOnline", "themeOnlineDownloads=" + themeOnlineDownloads.size());
        Log.d("notifyThemeOnline", "1=" + mListThemeNew.size());
        mListThemeNew.clear();
        mListThemeNew.addAll(themeOnlineDownloads);
        mThemeNewMenuAdapter.notifyDataSetChanged();
        toggleShowTheme();
    }

    private void openMyVideo() {
        Log.e("TAG", "openMyVideo ");
        // The gallery screen opens only after the interstitial callback.
        InstanceConnectLibWithAds.showInterstitial(() -> {
            nextMyVideoScreen();
            return null;
        });
    }

    private void nextMyVideoScreen() {
        Intent showMyVideoIntent = new Intent(HomeActivity.this, YourGalleryActivity.class);
        startActivity(showMyVideoIntent);
    }
    @Override
    public void onClickAppFeature(int index) {
    }

    @Override
    public void scrollPosition(int index) {

    }

    private void initBroadcastReceiver() {
        // Unregisters any receiver from an earlier onStart before creating a new one.
        destroyBroadcastListener();
        changerScreenHome = new ChangerScreenHome();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CHANGER_THEME_STICKER");
        intentFilter.addAction("ACTION_VIDEO_GALLERY");
        registerReceiver(changerScreenHome, intentFilter);
    }

    private void destroyBroadcastListener() {
        if (changerScreenHome != null) {
            unregisterReceiver(changerScreenHome);
        }
    }

    private void clickItemGallery(int position) {
        try {
            // Saved videos and MP3s open the save screen. Any other type, including the
            // placeholder at index 0, opens the image picker. When no activity can handle the
            // launch, a toast is shown instead.
            if (mAllVideoSaved.get(position).getTypeVideo() == GlobalDef.HOME_TYPE_VIDEO) {
                disableExposure();
                gotoSaveScreen(position, "VIDEO");
            } else if (mAllVideoSaved.get(position).getTypeVideo() == GlobalDef.HOME_TYPE_MP3) {
                disableExposure();
                gotoSaveScreen(position, "MP3");
            } else {
                goListPhotoActivity();
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(HomeActivity.this, R.string.message_can_not_play_video, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestControlAds() {
        ManagerStorage.getStringFromUrl(this, AppVideoConst.API_CONTROL_ADS, new OnGetStringFromUrlListener() {
            @Override
            public void OnSuccessListener(String contentData) {
                // An empty response leaves the ad control data unchanged.
                if (!contentData.isEmpty()) {
                    AdsManager.getInstance().setAdsControl(contentData);
                    MyLog.d(TAG, "Save data KEY_SAVE_DATA_CONTROL_ADS_VIA_API = " + contentData);
                }
            }

            @Override
            public void OnFailListener() {

            }
        });
    }

    /**
     * On ACTION_CHANGER_THEME_STICKER, a KEY_DOWNLOAD_THEME_SUCCESS equal to
     * VALUE_DOWNLOAD_THEME_SUCCESS refreshes themes. Any other value, including the default -1,
     * refreshes stickers. ACTION_VIDEO_GALLERY rescans the saved files.
     */
    public class ChangerScreenHome extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("ACTION_CHANGER_THEME_STICKER")) {
                    int value = intent.getIntExtra("KEY_DOWNLOAD_THEME_SUCCESS", -1);
                    if (value == GlobalDef.VALUE_DOWNLOAD_THEME_SUCCESS) {
                        notifyThemeOnline();
                    } else {
                        notifyListStickerNew();
                    }
                } else if (intent.getAction().equals("ACTION_VIDEO_GALLERY")) {
                    getVideoGallery();
                }
            }
        }
    }


    @Override
    public void onSelected(int position) {
        // Taps in the sticker list open the download dialog at that position.
        showDialogStickerNew(position);
    }

    @Override
    public void onDoneDownLoadSticker() {
        notifyListStickerNew();
    }

    @Override
    public void onPressDownloadClicked() {
        unlockDownloadItemWithAds(DownloadType.STICKER);
    }

    @Override
    public void onDoneDownLoadTheme(ThemeOnline themeOnlinePointer, int positionGroup, ArrayList<ThemeOnline> listThemes, ArrayList<Integer> listPositionUpdate) {
        // Acts only when the dialog reports at least one theme; the other arguments are not used.
        if (listThemes.size() > 0) notifyDownLoadTheme();
    }

    @Override
    public void onClickDownloadTheme() {
        unlockDownloadItemWithAds(DownloadType.THEME);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty permissions array, as when the request was interrupted, is ignored.
        if (permissions.length == 0) {
            return;
        }
        // Only the first permission's current status is checked. When granted, onNextPermission
        // runs only for the storage request code and when grantResults[0] is also granted.
        if (ActivityCompat.checkSelfPermission(this, permissions[0])
                == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_CODE_STORAGE) {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Do the action
                    onNextPermission();
                }
            }
        } else {
            if (requestCode == REQUEST_CODE_STORAGE) {
                // When denied, the app settings open if the system will not show a rationale for
                // WRITE_EXTERNAL_STORAGE. Otherwise the deny dialog is shown and can ask again
                // with the same request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !shouldShowRequestPermissionRationale(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils.openAppSettings(this, false, false);
                } else {
                    PermissionUtils.showDenyDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE, true, false);
                }
            }
        }

    }

    private boolean getLastEnableForDecreaseRPM() {

        return bzlibs.util.SharePrefUtils.getBoolean("RELOAD_ENABLE_DECREASE_RPM", false);
    }

    private int getLastDelayTimeForRPM() {
        return bzlibs.util.SharePrefUtils.getInt("RELOAD_TIME_DELAY_RPM", 2000);
    }


    /**
     * Countdown for theme reloads. The default of 1 is already at the fetch threshold, so a first
     * run fetches.
     */
    private int getValueCacheTheme() {
        return bzlibs.util.SharePrefUtils.getInt("RELOAD_LIST_THEME", 1);
    }

    private void setValueCacheTheme(int value) {
        bzlibs.util.SharePrefUtils.putInt("RELOAD_LIST_THEME", value);
    }

    private int getValueCacheSticker() {
        return bzlibs.util.SharePrefUtils.getInt("RELOAD_LIST_STICKER", 1);
    }

    private void setValueCacheSticker(int value) {
        bzlibs.util.SharePrefUtils.putInt("RELOAD_LIST_STICKER", value);
    }

    /**
     * Raw sticker JSON from the last successful fetch; an empty string means nothing is cached.
     */
    private String getListStickerFromCached() {
        return bzlibs.util.SharePrefUtils.getString("SHARE_CACHE_STICKER_NEW", "");
    }

    private void setListStickerToCached(String value) {
        bzlibs.util.SharePrefUtils.putString("SHARE_CACHE_STICKER_NEW", value);
    }

    /**
     * The more-app and setting-ads values use the same pattern of a cached string and a countdown
     * defaulting to 1, under their own keys.
     */
    private void cacheMoreAppData(String data) {
        bzlibs.util.SharePrefUtils.putString("SHARE_PREFS_MORE_APP", data);
    }

    private String getMoreAppFromCached() {
        return bzlibs.util.SharePrefUtils.getString("SHARE_PREFS_MORE_APP", "");
    }

    private int getValueCacheMoreApp() {
        return bzlibs.util.SharePrefUtils.getInt("RELOAD_MORE_APP", 1);
    }

    private void setValueCacheMoreApp(int value) {
        bzlibs.util.SharePrefUtils.putInt("RELOAD_MORE_APP", value);
    }

    private int getValueCacheSettingAds() {
        return bzlibs.util.SharePrefUtils.getInt("SHARF_RELOAD_SETTING_ADS", 1);
    }

    private void setValueCacheSettingAds(int value) {
        bzlibs.util.SharePrefUtils.putInt("SHARF_RELOAD_SETTING_ADS", value);
    }


    /**
     * Horizontal strip of theme categories backed by mListFolderTheme. Taps reach folderClick.
     */
    private void createAdapterFolder() {
        folderAdapter = new FolderThemeAdapterHorizontal(mListFolderTheme);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcViewCateTheme.setLayoutManager(layoutManager);
        rcViewCateTheme.setAdapter(folderAdapter);
        folderAdapter.setOnFolderClick(this);
    }
}
