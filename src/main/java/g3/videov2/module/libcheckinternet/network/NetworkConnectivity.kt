package g3.videov2.module.libcheckinternet.network

import android.content.Context
import lib.mylibutils.UtilLibKotlin

/**
 * Asks the ConnectivityManager whether a network with internet is up. The context is read only
 * when a check runs, so this may be built in a field initialiser of an Activity.
 */
class NetworkConnectivity(private val appExecutors: AppExecutors, private val context: Context) {
    /** [callback] runs on a background thread; callers post to the UI themselves. */
    fun checkInternetConnection(callback: (Boolean) -> Unit) {
        appExecutors.networkIO.execute {
            callback(UtilLibKotlin.isConnectedToNetwork(context))
        }
    }
}
