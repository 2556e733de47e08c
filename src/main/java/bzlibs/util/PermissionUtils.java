/*
 * Helpers for the denied-permission path: a dialog that explains the denial and can request the
 * permission again, and a shortcut to the system page where the user can grant it by hand. Neither
 * keeps state, and the activity passed in is the one that receives the request result or is
 * finished.
 */
package bzlibs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import g3.videoeditor.R;

public class PermissionUtils {
    /** Opens the app's settings page; finishes the activity when {@code finish}. */
    public static void openAppSettings(Activity activity, boolean finish, boolean newTask) {
        // The package URI scopes the settings screen to this app rather than the general app list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // A caller outside a normal activity task can pass newTask so the settings screen opens in
        // its own task.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // finish runs after startActivity, so the settings screen has already been launched when
        // this activity goes away.
        if (finish) activity.finish();
    }

    /**
     * Explains a denied permission. Allow asks for it again with {@code requestCode}; Cancel
     * finishes the activity when {@code finishOnCancel}.
     */
    public static void showDenyDialog(Activity activity, String permission, int requestCode,
                                      boolean cancelable, boolean finishOnCancel) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_allow_title)
                .setMessage(R.string.permission_allow_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.permission_allow, (d, w) ->
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode))
                .setNegativeButton(R.string.popup_cancel, (d, w) -> {
                    // When finishOnCancel is false, Cancel only closes the dialog and the
                    // permission stays denied.
                    if (finishOnCancel) activity.finish();
                })
                .show();
    }
}
