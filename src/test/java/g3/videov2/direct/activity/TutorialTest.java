/*
 * Checks which start screen the home shows over three launches in a row, with state kept in
 * between. The first run shows loading for about 3 s, then four intro pages; permission is
 * requested from the second page on. After the last page the tutorial view hides and one folder is
 * cached under "folderCacheTutorial". The second run shows the rate screen, whose rate button
 * opens PopupConfirmGoOut and whose next button hides the tutorial. A later run shows loading,
 * then the home directly. idle moves the main looper's clock forward by the given milliseconds.
 */
package g3.videov2.direct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import com.orhanobut.hawk.Hawk;
import g3.videov2.module.uihome.R;
import java.time.Duration;
import java.util.List;
import g3.videoeditor.popup.PopupConfirmGoOut;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstRunIntroPagesSecondRunRateScreenLaterRunsLoadingThenHome() {
        DirectUiHomeActivity home = HomeTestUtil.launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llViewLoading).getVisibility());
        idle(3100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llViewIntro).getVisibility());
        View next = home.findViewById(R.id.mpOpenAppLayoutNextOne);
        for (int page = 0; page < 4; page++) {
            assertEquals(true, home.isShowTutorial());
            // Each page waits 1.1 s before Next, so that page's delayed work, such as the
            // permission request, has run.
            idle(1100);
            assertEquals(page >= 1, shadowOf(home).getLastRequestedPermission() != null); // asked on page 2
            next.performClick();
        }
        // 800 ms lets the tutorial's closing step finish before its root view is checked.
        idle(800);
        assertEquals(View.GONE, home.findViewById(R.id.rootViewTutorial).getVisibility());
        // Finishing the intro caches exactly one folder entry in Hawk.
        assertEquals(1, Hawk.<List<?>>get("folderCacheTutorial").size());

        DirectUiHomeActivity second = HomeTestUtil.launch();
        assertEquals(View.VISIBLE, second.findViewById(R.id.llViewRateSplash).getVisibility());
        second.findViewById(R.id.txtRateOpen).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupConfirmGoOut);
        ShadowDialog.getLatestDialog().dismiss();
        second.findViewById(R.id.rlNextRate).performClick();
        idle(800);
        assertEquals(View.GONE, second.findViewById(R.id.rootViewTutorial).getVisibility());

        // Third launch: neither intro nor rate screen; after the loading time the tutorial root
        // hides and the home shows.
        DirectUiHomeActivity later = HomeTestUtil.launch();
        assertEquals(View.VISIBLE, later.findViewById(R.id.llViewLoading).getVisibility());
        idle(3100);
        assertEquals(View.GONE, later.findViewById(R.id.rootViewTutorial).getVisibility());
    }
}
