/*
 * Runs the splash screen under Robolectric, checks that it finishes itself and starts the home
 * activity, then builds that home from the captured intent and checks that it opens on the home
 * tab. The main looper is idled before the visibility checks so that work posted during setup has
 * run.
 */
package g3.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import g3.videov2.direct.activity.DirectUiHomeActivity;
import g3.videov2.module.uihome.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void splashOpensHomeOnTheHomeTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        // The shadow records the intent instead of launching it, so the same intent and its extras
        // can be reused to build the home activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DirectUiHomeActivity.class.getName(), next.getComponent().getClassName());

        DirectUiHomeActivity home = Robolectric.buildActivity(DirectUiHomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.uiHomeMenuRootLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.uiHomeGalleryRootLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.uiHomeLayoutHomeSelected).getVisibility());
        assertEquals("TAB_HOME", home.getMTabSelect());
        // first run: the tutorial's loading screen covers home
        assertEquals(View.VISIBLE, home.findViewById(R.id.llViewLoading).getVisibility());
    }
}
