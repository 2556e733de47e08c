/*
 * Drives the intro-maker home screen under Robolectric with every theme fetch failing, so the
 * lists fall back to what is stored locally. The tests check four things: the first launch shows
 * filled lists and its real content colour, picking a theme category scrolls the theme list, a
 * downloaded theme leaves the list once the screen returns, and destroying before the delayed
 * setup goes through. Themes are written into Realm before the activity is built, and a lifecycle
 * return makes the screen reload them.
 */
package g3.videoeditor.videomaker.intromaker.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.realm.Realm;
import kotlin.io.FilesKt;

import g3.coreview.GlobalDef;
import g3.videoeditor.database.APIFactory;
import g3.videov2.direct.activity.tool.ToolMedia;
import g3.videoeditor.videomaker.intromaker.model.theme_online.ThemeOnline;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void firstLaunch() {
        // Hawk must be built before it is cleared or read, and clearing it removes flags left by
        // earlier tests so each test starts as a first launch.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.deleteAll(); // a first launch: no policy flags yet
        // the server is a closed local port: every fetch fails at once
        RuntimeEnvironment.getApplication().getSharedPreferences(APIFactory.PREFS, Context.MODE_PRIVATE)
                .edit().putString(APIFactory.KEY_BASE_URL_API, "http://127.0.0.1:9/").commit();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensDirectlyAndShowsItsHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Advances the main looper clock by one second so that the delayed setup posted on first
        // launch runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.mRootLayout.isShown());
        assertNotNull(activity.mRvGallery.getAdapter());
        assertNotNull(activity.mRvThemeNew.getAdapter());
        assertNotNull(activity.mRvStickerNew.getAdapter());
        // once the loading is over, the screen shows its content, not the loading's background
        View root = activity.getWindow().getDecorView();
        // Draws the whole window into a bitmap and reads a pixel two pixels inside the add-video
        // layout, where only that layout's own colour, not a loading overlay, passes.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        activity.mLayoutAddVideo.getLocationInWindow(at);
        assertEquals(0xFF3949AB, screen.getPixel(at[0] + 2, at[1] + 2));
    }

    /** Home with only these themes stored, offline: the failed theme fetch leaves them to show. */
    private static ActivityController<HomeActivity> openOfflineWith(List<ThemeOnline> themes) throws InterruptedException {
        // The stored themes are replaced in one transaction, so the store holds exactly the given
        // set.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(ThemeOnline.class).findAll().deleteAllFromRealm(); // the store outlives earlier tests
        realm.copyToRealmOrUpdate(themes);
        realm.commitTransaction();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Capabilities with no internet flag make the device look offline.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        // the first launch's delayed setup and its fetch finish first
        ToolMedia.waitFor(() -> activity.mRvThemeNew.getAdapter() != null
                && activity.mRvThemeNew.getAdapter().getItemCount() == themes.size());
        // The controller is returned so that callers can drive further lifecycle steps.
        return controller;
    }

    @Test
    public void theLastThemeCategoryScrollsToTheLastTheme() throws InterruptedException {
        List<ThemeOnline> themes = new ArrayList<>();
        // Indices 0 to 4 are Love, 5 to 8 Birthday and 9 to 11 Travel, which gives 12 themes in
        // three categories.
        for (int i = 0; i < 12; i++) {
            String category = i < 5 ? "Love" : i < 9 ? "Birthday" : "Travel";
            themes.add(new ThemeOnline(i, 3, "theme" + i, "", "", category, category, category, "theme" + i,
                    true, false, false, "", "", ""));
        }
        ActivityController<HomeActivity> controller = openOfflineWith(themes);
        HomeActivity activity = controller.get();
        controller.pause().stop().restart().start().resume(); // a return to the screen reloads the stored themes
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(12, activity.mRvThemeNew.getAdapter().getItemCount());
        assertEquals(3, activity.rcViewCateTheme.getAdapter().getItemCount());
        activity.rcViewCateTheme.getChildAt(2).performClick(); // Travel: its first theme is the 10th of 12
        shadowOf(getMainLooper()).idle();
        // Travel begins at index 9 with only three themes from there, so scrolling to it leaves
        // the list at its end, with 11 as the last visible position.
        assertEquals(11, ((LinearLayoutManager) activity.mRvThemeNew.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void aDownloadedThemeLeavesTheListWhenTheScreenReturnsBeforeItsRemoval() throws Exception {
        // Builds an in-memory zip whose entries sit in the folder named by the first theme, each
        // holding an empty JSON object.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"data.json", "a.png", "b.png"}) {
                out.putNextEntry(new ZipEntry("downloaded0/" + name));
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
        }
        // Port 0 lets the system pick a free port, and every path answers with the same zip.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            ex.close();
        });
        server.start();
        List<ThemeOnline> themes = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            themes.add(new ThemeOnline(i, 3, "theme" + i, "", "", "Love", "Love", "Love", "downloaded" + i, true, false, false,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/theme.zip", "", ""));
        ActivityController<HomeActivity> controller = openOfflineWith(themes);
        HomeActivity activity = controller.get();
        try {
            // Tapping the first theme opens a quality choice, and picking an item starts its
            // download from the local server.
            activity.mRvThemeNew.findViewHolderForAdapterPosition(0).itemView.performClick();
            AlertDialog qualities = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(qualities).clickOnItem(0); // 480p
            // The loop idles the looper between short real sleeps until the quality dialog has
            // been replaced and no later dialog is showing, giving up after 60 seconds.
            long end = System.currentTimeMillis() + 60_000;
            do { // extracted and saved; the removal waits 50 ms, so the clock stays still
                Thread.sleep(30);
                shadowOf(getMainLooper()).idle();
            } while ((ShadowDialog.getLatestDialog() == qualities || ShadowDialog.getLatestDialog().isShowing())
                    && System.currentTimeMillis() < end);
            controller.pause().stop().restart().start().resume(); // the return reloads the themes still to download
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Of the three stored themes, the downloaded one no longer counts, which leaves two.
            assertEquals(2, activity.mRvThemeNew.getAdapter().getItemCount());
        } finally {
            // The server and the extracted folder are removed even when an assertion fails,
            // because the extract folder is shared across tests.
            server.stop(0);
            FilesKt.deleteRecursively(new File(GlobalDef.PATH_FOLDER_EXTRACT, "downloaded0"));
        }
    }

    @Test
    public void closesBeforeTheDelayedSetup() {
        Hawk.put("folder1", true); // a later launch: the setup waits 500 ms
        // Destroying straight after setup, before the delayed setup can run, passes as long as
        // nothing throws.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
    }
}
