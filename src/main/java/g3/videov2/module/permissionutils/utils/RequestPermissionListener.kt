package g3.videov2.module.permissionutils.utils

/**
 * Callbacks of requestPermissionsActivity; the functions passed in let the listener request again
 * or open the app's settings.
 */
interface RequestPermissionListener {
    fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit)
    fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit)
    fun onPermissionGranted()
}
