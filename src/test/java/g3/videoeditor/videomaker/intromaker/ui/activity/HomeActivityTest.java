package g3.videoeditor.videomaker.intromaker.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.orhanobut.hawk.Hawk;

import java.time.Duration;

import g3.videoeditor.database.APIFactory;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void firstLaunch() {
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.deleteAll(); // a first launch: no policy flags yet
    }

    @Test
    public void opensDirectlyAndShowsItsHome() {
        // the server is a closed local port: every fetch fails at once
        RuntimeEnvironment.getApplication().getSharedPreferences(APIFactory.PREFS, Context.MODE_PRIVATE)
                .edit().putString(APIFactory.KEY_BASE_URL_API, "http://127.0.0.1:9/").commit();

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.mRootLayout.isShown());
        assertNotNull(activity.mRvGallery.getAdapter());
        assertNotNull(activity.mRvThemeNew.getAdapter());
        assertNotNull(activity.mRvStickerNew.getAdapter());
    }

    @Test
    public void closesBeforeTheDelayedSetup() {
        Hawk.put("folder1", true); // a later launch: the setup waits 500 ms
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
    }
}
