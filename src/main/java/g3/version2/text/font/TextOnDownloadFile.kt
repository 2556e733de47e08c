package g3.version2.text.font

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads url to "<folder>/<name><ext>" on a background thread. Exactly one callback runs, on
 * that thread: onSuccess(file path), onError(message) when the transfer fails, or onFinish() when
 * the server answers without a usable file (not 2xx, or empty).
 */
object TextOnDownloadFile {
    fun downloadFileFromServer(
        url: String,
        folder: String,
        name: String,
        ext: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        onFinish: () -> Unit
    ): Thread {
        val thread = Thread {
            val target = File(folder, name + ext)
            val part = File(folder, "$name$ext.part")
            var result: () -> Unit
            try {
                File(folder).mkdirs()
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15000
                conn.readTimeout = 30000
                try {
                    if (conn.responseCode !in 200..299) {
                        result = onFinish
                    } else {
                        conn.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                        result = if (part.length() > 0 && part.renameTo(target)) {
                            { onSuccess(target.absolutePath) }
                        } else onFinish
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {
                result = { onError(e.message ?: e.toString()) }
            }
            part.delete()
            result()
        }
        thread.start()
        return thread
    }
}
