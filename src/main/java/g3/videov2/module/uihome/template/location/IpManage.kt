package g3.videov2.module.uihome.template.location

import android.os.Handler
import android.os.Looper
import java.util.Locale

/**
 * The device's ISO-2 country code (as in Database.countryCode), from the default locale: no outside host is asked.
 * Answers later on the main thread.
 */
class IpManage {
    fun getLocationIp(onSuccess: (String) -> Unit, onFailed: () -> Unit) {
        val country = Locale.getDefault().country.uppercase(Locale.ROOT)
        Handler(Looper.getMainLooper()).post { if (country.length == 2) onSuccess(country) else onFailed() }
    }
}
