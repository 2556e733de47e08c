/*
 * Holds window and view helpers for the home module: full-screen flags, screen size from the
 * context's display metrics, dp-to-pixel conversion and resizing a view through its layout params.
 * It also filters a list of apps down to those absent from this device.
 */
package g3.videov2.module.uihome.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import g3.videov2.module.uihome.entities.TopAppDataModel

class UiHomeAppUtils {
    fun requestFullScreen(act: Activity) {
        act.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Reads the system resources rather than a context's, so any per-context display configuration
     * is not reflected.
     */
    fun getDisplayMetrics(): DisplayMetrics = Resources.getSystem().displayMetrics

    /**
     * Example: 10 dp at density 2.0 gives 20 px.
     */
    fun dpToPx(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        // A view that has no layout params yet is left unchanged.
        val params = view.layoutParams ?: return
        params.width = width
        params.height = height
        // The params are assigned back because that requests a new layout; changing the fields
        // alone would not.
        view.layoutParams = params
    }

    /** The apps of the list that are not installed on this device. */
    fun getAppNotInstalled(context: Context, list: ArrayList<TopAppDataModel>): ArrayList<TopAppDataModel> {
        val result = ArrayList<TopAppDataModel>()
        list.forEach {
            val installed = try {
                // getPackageInfo throws NameNotFoundException for a package absent from this
                // device, which marks it as not installed.
                context.packageManager.getPackageInfo(it.topAppPackageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            // The running app's own package is never returned.
            if (!installed && it.topAppPackageName != context.packageName) result.add(it)
        }
        return result
    }
}
