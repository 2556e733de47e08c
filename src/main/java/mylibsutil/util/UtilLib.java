/*
 * Process-wide singleton for store links, a network check, MD5 hashing and a background runner.
 * Store links try the market: URI first and fall back to the web URL. Background tasks share one
 * single-thread executor, so they run one after another. Each task's onCompleted is then posted to
 * the main thread.
 */
package mylibsutil.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.mylibutils.UtilLibKotlin;
import mylibsutil.myinterface.IDoBackGround;

public class UtilLib {
    private static UtilLib instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that two threads calling it first at the same moment cannot create two
     * instances.
     */
    public static synchronized UtilLib getInstance() {
        if (instance == null) {
            instance = new UtilLib();
        }
        return instance;
    }

    /** Opens the store page of the app, in the store app if there is one, else in a browser. */
    public void showDetailApp(Activity activity, String packageName) {
        openMarket(activity, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /** Opens the developer's page in the store. */
    public void nextMyListAppOnGooglePlay(Activity activity, String developerName, String developerId) {
        openMarket(activity, "market://search?q=pub:" + developerName,
                "https://play.google.com/store/apps/dev?id=" + developerId);
    }

    private void openMarket(Activity activity, String marketUri, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            // If neither a store app nor a browser can handle the link, nothing happens.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public boolean haveNetworkConnection(Context context) {
        return UtilLibKotlin.Companion.isConnectedToNetwork(context);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, 32 characters. */
    public String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number non-negative, and %032x pads with leading zeros, so a
            // digest that starts with zero bytes still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public void doBackGround(IDoBackGround task) {
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            task.onDoBackGround(false);
            // onCompleted is posted only after onDoBackGround returns, so if that method throws,
            // onCompleted never runs.
            main.post(task::onCompleted);
        });
    }
}
