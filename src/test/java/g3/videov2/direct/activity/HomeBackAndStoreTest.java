/*
 * Tests the direct home screen's back handling and its store links. The first test walks back from
 * the gallery to the home tab and then through the exit menu. It checks that the home ad slot is
 * emptied while the menu shows and refilled after cancel. The second test serves a top-app list
 * from a local HTTP server and marks one listed package as installed. It checks that only the
 * other app is shown and that this app, like the rate entry, opens a market link.
 */
package g3.videov2.direct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;
import g3.videoeditor.database.APIFactory;
import g3.videoeditor.popup.PopupBackMenu;
import g3.videoeditor.popup.PopupConfirmGoOut;
import g3.videov2.module.uihome.R;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class HomeBackAndStoreTest {
    @Test
    public void backGoesHomeThenTheExitMenuLendsTheAdSlotAndFinishes() {
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.put("folderCacheTutorial", new ArrayList<>(Arrays.asList(true, true))); // a later launch
        DirectUiHomeActivity home = HomeTestUtil.startHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // loading screen ends

        home.findViewById(R.id.uiHomeLayoutGallery).performClick();
        // Back from the gallery tab returns to the home tab instead of leaving the screen.
        home.onBackPressed();
        assertEquals("TAB_HOME", home.getMTabSelect());

        ViewGroup adSlot = home.findViewById(R.id.uiHomeLayoutAds);
        // The slot holds one view before the menu opens, holds none while the menu shows, and gets
        // the view back after cancel.
        assertEquals(1, adSlot.getChildCount());
        home.onBackPressed();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof PopupBackMenu && menu.isShowing());
        assertEquals(0, adSlot.getChildCount());
        menu.findViewById(g3.videoeditor.R.id.popupBtnCancel).performClick();
        HomeTestUtil.idle(); // the dismiss listener runs from the looper
        assertEquals(1, adSlot.getChildCount());

        home.onBackPressed();
        // Confirming in the exit menu finishes the activity.
        menu.findViewById(g3.videoeditor.R.id.popupBtnOk).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void topAppRowListsAppsNotInstalledAndRateAndTopAppOpenTheStore() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The body lists two packages, and only the one not installed below should appear.
        server.createContext("/more.json", ex -> {
            byte[] body = ("{\"list_app\":[{\"package_name\":\"com.example.installed\",\"name\":\"A\"},"
                    + "{\"package_name\":\"com.example.other\",\"name\":\"B\"}]}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // Together, the base URL and the top-app path make the app fetch the local more.json.
        app.getSharedPreferences(APIFactory.PREFS, Context.MODE_PRIVATE).edit()
                .putString(APIFactory.KEY_BASE_URL_API, "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .putString(APIFactory.KEY_LINK_TOP_APP, "more.json").commit();
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        // The internet capability marks the device online, unlike the empty capabilities used for
        // offline tests.
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);

        DirectUiHomeActivity home = HomeTestUtil.startHome();
        RecyclerView row = home.findViewById(R.id.uiHomeRvTopApp);
        HomeTestUtil.waitFor(() -> row.getAdapter() != null);
        // Once the adapter exists the list has been fetched, so the server can stop before the
        // assertions.
        server.stop(0);
        assertEquals(1, row.getAdapter().getItemCount());
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The store is opened through a market URI that carries the package name.
        assertEquals("market://details?id=com.example.other", shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.uiHomeLayoutRateApp).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof PopupConfirmGoOut);
        // Rating goes through a confirmation popup, and OK opens this app's own store page.
        confirm.findViewById(g3.videoeditor.R.id.popupBtnOk).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }
}
