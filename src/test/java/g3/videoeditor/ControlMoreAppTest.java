/*
 * Serves a one-app JSON list from a local HTTP server and checks that
 * ControlMoreApp.requestUpdateListMoreApp caches it in Hawk only when the device reports internet.
 * The server URL and file name reach the app through the APIFactory shared preferences, written
 * with commit before any request. The first call runs without network capabilities and must leave
 * HAWK_TOP_APP_DATA absent. The second call, made after the shadow connectivity manager reports
 * NET_CAPABILITY_INTERNET, is polled until the cached model appears. The server is stopped in
 * finally so its port is released even when an assertion fails.
 */
package g3.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import g3.videoeditor.database.APIFactory;
import g3.videov2.module.uihome.entities.TopAppResponseModel;

@RunWith(RobolectricTestRunner.class)
public class ControlMoreAppTest {
    @Test
    public void cachesTheMoreAppsListForHome() throws Exception {
        // Port 0 lets the OS choose a free port, which getAddress().getPort() reads back when the
        // base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "{\"list_app\":[{\"package_name\":\"com.example.app\",\"name\":\"App\",\"icon\":\"\"}]}"
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Activity act = Robolectric.buildActivity(Activity.class).setup().get();
            // commit writes synchronously, so the URL and file name are stored before
            // requestUpdateListMoreApp reads them.
            act.getSharedPreferences(APIFactory.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(APIFactory.KEY_BASE_URL_API, "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .putString(APIFactory.KEY_LINK_TOP_APP, "more.json").commit();
            Hawk.init(act).build();
            ControlMoreApp.requestUpdateListMoreApp(act); // offline: nothing happens
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(Hawk.contains("HAWK_TOP_APP_DATA"));

            // The shadow connectivity manager is given INTERNET capability on the active network,
            // which is the only difference between the two calls.
            ConnectivityManager cm = act.getSystemService(ConnectivityManager.class);
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            ControlMoreApp.requestUpdateListMoreApp(act);
            // The response arrives on another thread, so the loop alternates a 50 ms real sleep
            // with draining the main looper. It gives up after 100 rounds, about 5 s, and then the
            // assertions below fail.
            for (int i = 0; i < 100 && !Hawk.contains("HAWK_TOP_APP_DATA"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            TopAppResponseModel data = Hawk.get("HAWK_TOP_APP_DATA");
            assertEquals("com.example.app", data.getListApp().get(0).getTopAppPackageName());
            // One successful fetch must leave the reload counter at 1; the 0 default covers a
            // missing key.
            assertEquals(1, (int) Hawk.get("HAWK_TOP_APP_RELOAD", 0));
        } finally {
            server.stop(0);
        }
    }
}
