package g3.videov2.direct.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import g3.videoeditor.activity.SplashActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the program as the launcher does: SplashActivity, then the home screen it opens. */
final class HomeTestUtil {
    static DirectUiHomeActivity launch() {
        return launchController().get();
    }

    static ActivityController<DirectUiHomeActivity> launchController() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(DirectUiHomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** The home screen with storage granted and its folders set, as after the tutorial. */
    static DirectUiHomeActivity startHome() {
        return startHomeController().get();
    }

    static ActivityController<DirectUiHomeActivity> startHomeController() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<DirectUiHomeActivity> home = launchController();
        home.get().requestMultiplePermissionWithListener();
        idle();
        return home;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        idle();
    }
}
