/*
 * Walks the launch chain by taking each Intent the current activity started from its shadow. It
 * builds that class with the same Intent and advances the paused main looper so that delayed work
 * can run. show renders the decor view into a bitmap, writes it as a numbered PNG and prints the
 * texts of visible TextViews, which collect gathers depth first. The loop follows at most five
 * hops after the splash and stops as soon as no explicit Intent is left.
 */
package g3.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import g3.videoeditor.activity.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as the launcher does: SplashActivity, then each activity it starts. Saves a
 * PNG of each screen under target/ and prints its visible texts. On the home screen it also waits
 * out the first-run tutorial (loading, the four intro pages) to show home and its other two tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Incremented before each file name is built, so the first screenshot is numbered 1 and
     * numbers keep rising across every activity of the run.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // the user allows storage when the home screen asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity, "start");
        // Caps the chain at five activities after the splash, so screens that keep starting one
        // another cannot loop forever.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An Intent without a component cannot be mapped to a class here, so it is logged and
            // the next started Intent is taken instead.
            while (next != null && next.getComponent() == null) {
                System.out.println("   (not followed: " + next.getAction() + ")");
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) break;
            // The Intent is passed to the builder so the new activity sees the extras the previous
            // one put in it.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            idle(Duration.ofMillis(500));
            show(activity, "start");
            // When the current layout contains this view, the screen is treated as home and the
            // tutorial is walked through.
            View next1 = activity.findViewById(g3.videov2.module.uihome.R.id.mpOpenAppLayoutNextOne);
            if (next1 != null) {
                // Advances 3.5 s of looper time so the loading stage is over before the intro is
                // captured.
                idle(Duration.ofMillis(3500));
                show(activity, "intro");
                View tutorial = activity.findViewById(g3.videov2.module.uihome.R.id.rootViewTutorial);
                // Clicks next after every 1.5 s of looper time while the tutorial root stays
                // visible, at most six times, which leaves room beyond the four intro pages.
                for (int page = 0; page < 6 && tutorial.getVisibility() == View.VISIBLE; page++) {
                    idle(Duration.ofMillis(1500));
                    next1.performClick();
                }
                idle(Duration.ofMillis(1500));
                show(activity, "home");
                activity.findViewById(g3.videov2.module.uihome.R.id.uiHomeLayoutTemplate).performClick();
                idle(Duration.ofMillis(1500));
                show(activity, "templates");
                activity.findViewById(g3.videov2.module.uihome.R.id.uiHomeLayoutGallery).performClick();
                // The gallery tab also waits on background threads, so 100 rounds of 20 ms looper
                // time plus 10 ms of real sleep (2 s of looper time in all) pass before the
                // screenshot.
                for (int t = 0; t < 100; t++) {
                    idle(Duration.ofMillis(20));
                    Thread.sleep(10);
                }
                show(activity, "gallery");
            }
        }
    }

    /**
     * idleFor moves the paused main looper's clock forward by d and runs every task due within it,
     * so posted delays elapse without real waiting.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private void show(Activity activity, String state) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, which the w360dp-h640dp-xhdpi
        // qualifier sets as a 360 by 640 dp screen at double density.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // Files go to a relative target directory, which must already exist or FileOutputStream
        // throws. The first file is named, for example, screen-1-SplashActivity-start.png.
        File png = new File("target", String.format("screen-%d-%s-%s.png", ++shot, activity.getClass().getSimpleName(), state));
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        System.out.println("   " + String.join(" | ", texts));
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees
        // contribute no text.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Null, empty and whitespace-only texts are dropped, and the rest are trimmed.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited in index order, so texts print in the order the hierarchy holds
            // them.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
