/*
 * Static helpers that hand the locale check, the network check and the store page off to utility
 * classes, and build a text share intent themselves. They keep no state, so they can be called in
 * any order.
 */
package bzlibs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import lib.mylibutils.UtilLibKotlin;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.UtilLib;

public class FunctionUtils {
    public static boolean isLocaleVn() {
        return ExtraUtils.isLocaleVn();
    }

    public static boolean haveNetworkConnection(Context context) {
        return UtilLibKotlin.Companion.isConnectedToNetwork(context);
    }

    /** Shares the app's link as text, through a chooser titled with the app name. */
    public static void shareApp(Activity activity, String appName, String link) {
        // The chooser wraps this intent, so the user picks the target app each time, even when a
        // default is set.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, appName)
                .putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    public static void openMarket(Activity activity, String packageName) {
        UtilLib.getInstance().showDetailApp(activity, packageName);
    }
}
