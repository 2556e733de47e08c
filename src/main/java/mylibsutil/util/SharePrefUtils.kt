/*
 * Stores a string in the private "mylibsutil" preferences; apply writes it to disk asynchronously.
 */
package mylibsutil.util

import android.content.Context

object SharePrefUtils {
    @JvmStatic
    fun putString(key: String, value: String) {
        T.context.getSharedPreferences("mylibsutil", Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
