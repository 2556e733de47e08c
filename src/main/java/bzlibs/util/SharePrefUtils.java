/*
 * Reads and writes keys in one private preferences file, reached through T.getContext() rather
 * than a passed Context. T.getContext() must return a Context before any of these calls.
 */
package bzlibs.util;

import android.content.Context;
import android.content.SharedPreferences;

import mylibsutil.util.T;

/** Static preferences of the app (the "bzlibs" file), with no Context passed. */
public class SharePrefUtils {
    private static SharedPreferences prefs() {
        return T.getContext().getSharedPreferences("bzlibs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    /**
     * apply() writes to disk in the background, but a getInt right after it already sees the new
     * value.
     */
    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
