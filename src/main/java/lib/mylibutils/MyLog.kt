/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package lib.mylibutils

import android.util.Log

object MyLog {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
