package g3.videoeditor

import android.app.Activity
import android.util.Log
import com.orhanobut.hawk.Hawk
import g3.videoeditor.database.APIFactory
import g3.videov2.module.uihome.retrofit.remote.TopAppDataFactory
import io.reactivex.disposables.CompositeDisposable
import lib.mylibutils.UtilLibKotlin

/**
 * Refreshes the cached more-apps list (Hawk "HAWK_TOP_APP_DATA", read by the home top-app row and
 * the house ads). After a fresh copy, "HAWK_TOP_APP_RELOAD" = 1 lets the home screen use it instead
 * of fetching again. Offline, nothing happens.
 */
object ControlMoreApp {
    @JvmStatic
    fun requestUpdateListMoreApp(activity: Activity) {
        if (!UtilLibKotlin.isConnectedToNetwork(activity)) return
        val api = APIFactory(activity)
        TopAppDataFactory().getDataTopApp(CompositeDisposable(), api.baseUrlApi, api.linkTopApp, {
            Hawk.put("HAWK_TOP_APP_DATA", it)
            Hawk.put("HAWK_TOP_APP_RELOAD", 1)
        }, {
            Log.d("ControlMoreApp", "more-apps list not updated: $it")
        })
    }
}
