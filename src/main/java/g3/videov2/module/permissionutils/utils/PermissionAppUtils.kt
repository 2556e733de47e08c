/*
 * Builds the two storage-permission dialogs, one asking for access and one after a permanent
 * denial. Each runs exactly one callback, chosen by the button pressed.
 */
package g3.videov2.module.permissionutils.utils

import android.app.Activity
import android.app.AlertDialog
import g3.videoeditor.R

object PermissionAppUtils {
    /** Explains why storage is needed: Allow → [onAllow], Cancel → [onCancel]. */
    fun showDialogAllow(activity: Activity, onAllow: () -> Unit, onCancel: () -> Unit) {
        // setCancelable(false) stops back presses and outside taps from closing the dialog. The
        // user must pick a button, so one of the two callbacks always runs.
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_allow_title)
            .setMessage(R.string.permission_allow_message)
            .setCancelable(false)
            .setPositiveButton(R.string.permission_allow) { _, _ -> onAllow() }
            .setNegativeButton(R.string.popup_cancel) { _, _ -> onCancel() }
            .show()
    }

    /** After a permanent denial: Settings → [onOpenSettings], Cancel → [onCancel]. */
    fun showDialogDenied(activity: Activity, onOpenSettings: () -> Unit, onCancel: () -> Unit) {
        // This dialog shares the title with the Allow dialog but uses the denial message. Settings
        // and Cancel are the only ways to close it.
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_allow_title)
            .setMessage(R.string.permission_denied_message)
            .setCancelable(false)
            .setPositiveButton(R.string.permission_open_settings) { _, _ -> onOpenSettings() }
            .setNegativeButton(R.string.popup_cancel) { _, _ -> onCancel() }
            .show()
    }
}
