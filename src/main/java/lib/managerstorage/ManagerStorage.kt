/*
 * Fetches text over HTTP on one shared background thread, so requests run one at a time in call
 * order, and reports back on the main thread.
 */
package lib.managerstorage

import android.content.Context
import android.os.Handler
import android.os.Looper
import g3.videoeditor.database.APIFactory
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

object ManagerStorage {
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Reads the text at [path] on the server ([APIFactory.baseUrlApi] + path) in the background;
     * the listener is called on the main thread.
     */
    @JvmStatic
    fun getStringFromUrl(context: Context, path: String, listener: OnGetStringFromUrlListener) {
        // Slashes at the join are trimmed, so a base ending in "/" plus a path starting with "/"
        // gives a single slash.
        val url = APIFactory(context).baseUrlApi.trimEnd('/') + "/" + path.trimStart('/')
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            val text = try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                try {
                    // Only status 200 succeeds. Any other code, a 10 s connect or read timeout, or
                    // any exception gives null and so OnFailListener.
                    if (conn.responseCode == 200) conn.inputStream.reader().readText() else null
                } finally {
                    // disconnect runs even when reading throws.
                    conn.disconnect()
                }
            } catch (e: Exception) {
                null
            }
            main.post { if (text != null) listener.OnSuccessListener(text) else listener.OnFailListener() }
        }
    }
}
