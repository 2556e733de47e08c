package g3.videov2.module.permissionutils.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Request code of the app-settings screen opened after a permanent denial. */
private const val REQUEST_CODE_APP_SETTINGS = 3001

private fun askedBefore(activity: Activity) =
    activity.getSharedPreferences("permission_utils", Context.MODE_PRIVATE)

/**
 * All granted → onPermissionGranted. A denied permission with a rationale to show →
 * onPermissionRationaleShouldBeShown(request). Asked before and denied without rationale
 * ("don't ask again") → onPermissionPermanentlyDenied(open app settings for result 3001).
 * Otherwise the system dialog is shown; its answer comes to onRequestPermissionsResult.
 */
fun requestPermissionsActivity(
    activity: Activity,
    permissions: Array<String>,
    requestCode: Int,
    listener: RequestPermissionListener
) {
    val denied = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    val request = {
        askedBefore(activity).edit().apply { denied.forEach { putBoolean(it, true) } }.apply()
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
    when {
        denied.isEmpty() -> listener.onPermissionGranted()
        denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
            listener.onPermissionRationaleShouldBeShown(request)
        denied.any { askedBefore(activity).getBoolean(it, false) } ->
            listener.onPermissionPermanentlyDenied {
                activity.startActivityForResult(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)),
                    REQUEST_CODE_APP_SETTINGS
                )
            }
        else -> request()
    }
}

/** Sorts the answer to request [expectedCode]; other request codes and an empty answer are ignored. */
fun handleOnRequestPermissionResult(
    activity: Activity,
    expectedCode: Int,
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray,
    listener: PermissionResultListener
) {
    if (requestCode != expectedCode || grantResults.isEmpty()) return
    val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
    when {
        denied.isEmpty() -> listener.onPermissionGranted()
        denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
            listener.onPermissionRationaleShouldBeShown()
        else -> listener.onPermissionPermanentlyDenied()
    }
}
