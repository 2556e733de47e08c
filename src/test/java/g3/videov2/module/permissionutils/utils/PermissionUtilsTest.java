/*
 * One permission goes through requestPermissionsActivity and handleOnRequestPermissionResult, and
 * both listeners append tokens to one shared string. The first request only asks the system, with
 * no callback. A denied result is then reported through the handler, after which a repeat request
 * reports permanently denied. Once the permission is granted, the same request reports granted at
 * once.
 */
package g3.videov2.module.permissionutils.utils;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * Both listeners append here. The request listener writes whole words and the result listener
     * writes single letters, so the string shows both the order and the source of each callback.
     */
    private final StringBuilder calls = new StringBuilder();

    private final RequestPermissionListener request = new RequestPermissionListener() {
        @Override public void onPermissionRationaleShouldBeShown(Function0<Unit> requestPermission) { calls.append("rationale "); }
        @Override public void onPermissionPermanentlyDenied(Function0<Unit> openAppSetting) { calls.append("denied "); }
        @Override public void onPermissionGranted() { calls.append("granted "); }
    };

    @Test
    public void grantedAtOnceOtherwiseAskedThenSentToSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};

        PermissionUtilsKt.requestPermissionsActivity(activity, perms, 2001, request);
        // The permission isn't held yet, so the request goes to the system and no callback runs.
        assertEquals("", calls.toString());
        // The request code is passed through to the system request unchanged.
        assertEquals(2001, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);

        // The handler gets a matching request code and expected code, both 2001, together with a
        // denied result.
        PermissionUtilsKt.handleOnRequestPermissionResult(activity, 2001, 2001, perms,
                new int[]{PackageManager.PERMISSION_DENIED}, new PermissionResultListener() {
                    @Override public void onPermissionRationaleShouldBeShown() { calls.append("r "); }
                    @Override public void onPermissionPermanentlyDenied() { calls.append("d "); }
                    @Override public void onPermissionGranted() { calls.append("g "); }
                });
        PermissionUtilsKt.requestPermissionsActivity(activity, perms, 2001, request);
        // The denied result reaches the result listener as "d", and the next request reports
        // permanently denied.
        assertEquals("d denied ", calls.toString());

        Shadows.shadowOf(activity.getApplication()).grantPermissions(perms);
        PermissionUtilsKt.requestPermissionsActivity(activity, perms, 2001, request);
        // Once the permission is held, the request calls onPermissionGranted straight away.
        assertEquals("d denied granted ", calls.toString());
    }
}
