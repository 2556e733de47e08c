/*
 * Reports the result of handleOnRequestPermissionResult; one method is called per matching,
 * non-empty answer.
 */
package g3.videov2.module.permissionutils.utils

interface PermissionResultListener {
    fun onPermissionRationaleShouldBeShown()
    fun onPermissionPermanentlyDenied()
    fun onPermissionGranted()
}
