package g3.coreview.acthome;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import g3.videoeditor.ConfigCameraG;
import g3.videoeditor.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base of the intro-maker home screen: sets the home layout and binds the subclass's views before
 * onCreate returns, and sends the layout's buttons to {@link #onHomeListener}, read at click time.
 */
public abstract class ViewHomeActivity extends AppCompatActivity {
    /** Request code of the storage permission; the subclass answers it in onRequestPermissionsResult. */
    public static final int REQUEST_CODE_STORAGE = 102;

    protected OnHomeListener onHomeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_home_activity);
        bindViews();
        click(R.id.home_btn_add_audio, l -> l.onBtnAddAudio());
        click(R.id.home_btn_adjust_video, l -> l.onBtnAdjustVideo());
        click(R.id.home_btn_rotate_video, l -> l.onBtnRotateVideo());
        click(R.id.home_btn_filter_video, l -> l.onBtnFilterVideo());
        click(R.id.home_btn_crop_video, l -> l.onBtnCropVideo());
        click(R.id.home_btn_fast_slow, l -> l.onBtnFastAndSlow());
        click(R.id.home_btn_video_to_gif, l -> l.onBtnVideoToGif());
        click(R.id.home_btn_format_video, l -> l.onBtnFormatVideo());
        click(R.id.home_btn_reverse_video, l -> l.onBtnReverseVideo());
        click(R.id.home_btn_video_mp3, l -> l.onBtnVideoMp3Listener());
        click(R.id.home_btn_joiner, l -> l.onBtnJoinerListener());
        click(R.id.home_btn_trimmer, l -> l.onBtnTrimmerListener());
        click(R.id.home_layout_add_video, l -> l.onBtnVideoMakerListener());
        click(R.id.home_layout_view_all, l -> l.onBtnViewAllListener());
        click(R.id.home_btn_more_app, l -> l.onBtnDownLoadMoreListener());
        click(R.id.home_btn_share_app, l -> l.onBtnShareAppListener());
        click(R.id.home_btn_rate_us, l -> l.onBtnRateUsListener());
        click(R.id.home_header_btn_setting, l -> l.onBtnHeaderSettingListener());
        click(R.id.home_header_btn_ads, l -> l.onBtnHeaderAdsListener());
        click(R.id.home_header_btn_vip, l -> l.showVipPremium());
        click(R.id.home_btn_restore_premium, l -> l.restorePremium());
    }

    /** Runs the subclass's checked-in ButterKnife binder (X_ViewBinding), as ButterKnife.bind does. */
    private void bindViews() {
        try {
            Class.forName(getClass().getName() + "_ViewBinding").getConstructor(getClass()).newInstance(this);
        } catch (ClassNotFoundException e) {
            // no binder: nothing to bind
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to bind views for " + getClass().getName(), e);
        }
    }

    private interface Action {
        void run(OnHomeListener listener);
    }

    private void click(int id, Action action) {
        findViewById(id).setOnClickListener(v -> {
            if (onHomeListener != null) action.run(onHomeListener);
        });
    }

    /** Runs {@code action} on the main thread after {@code delayMs}, unless the screen is gone. */
    public void delayTime(Function0<Unit> action, long delayMs) {
        handler.postDelayed(() -> {
            if (!isDestroyed()) action.invoke();
        }, delayMs);
    }

    /** Storage granted → {@link #onNextPermission()}; otherwise asks with request code 102. */
    public void onPermissionFolder() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            onNextPermission();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        }
    }

    /** Storage is granted: the app folders are made. Subclasses go on from here. */
    public void onNextPermission() {
        ConfigCameraG.initFolder(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
