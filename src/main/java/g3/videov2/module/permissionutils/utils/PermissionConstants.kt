package g3.videov2.module.permissionutils.utils

import android.Manifest
import android.os.Build
import mylibsutil.util.T

object PermissionConstants {
    /** Storage read/write; the READ_MEDIA_* trio where the app targets and runs on Android 13+. */
    val listPermissionsStorage: Array<String>
        get() = if (Build.VERSION.SDK_INT >= 33 && T.context.applicationInfo.targetSdkVersion >= 33) {
            arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO")
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
}
