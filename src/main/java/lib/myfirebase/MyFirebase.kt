package lib.myfirebase

import android.content.Context
import android.util.Log
import androidx.annotation.XmlRes
import g3.videoeditor.R
import org.xmlpull.v1.XmlPullParser

/**
 * Analytics and remote config without Firebase: events go to the log, and remote config serves the
 * app's defaults map (`<defaultsMap><entry><key/><value/></entry></defaultsMap>`), as a fetch that
 * reaches no server would.
 */
object MyFirebase {
    private const val TAG = "MyFirebase"

    @JvmStatic
    fun sendEvent(context: Context?, name: String) {
        Log.i(TAG, "event $name")
    }

    /** Hands the value of [key] in the defaults map to OnSuccess, or calls OnFail if there is none. [flag] changes nothing here. */
    @JvmStatic
    fun initFirebaseRemote(context: Context, @XmlRes defaults: Int, key: String, flag: Boolean, onFetch: OnFetch) {
        val value = readDefaults(context, defaults)[key]
        if (value != null) onFetch.OnSuccess(value) else onFetch.OnFail()
    }

    /** Same, for the app's remote-config key. */
    @JvmStatic
    fun initFirebaseRemote(context: Context, @XmlRes defaults: Int, flag: Boolean, onFetch: OnFetch) =
        initFirebaseRemote(context, defaults, context.getString(R.string.key_remote_firebase), flag, onFetch)

    private fun readDefaults(context: Context, @XmlRes id: Int): Map<String, String> {
        val map = HashMap<String, String>()
        val parser = context.resources.getXml(id)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { map[it] = parser.text.trim() }
                }
            }
        }
        parser.close()
        return map
    }
}
