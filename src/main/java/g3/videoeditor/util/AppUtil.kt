/*
 * Stateless helpers gathered in one object, from time and range conversions to file copying and
 * share intents. Every intent launch passes through start, which catches
 * ActivityNotFoundException, so a missing target app simply does nothing.
 */
package g3.videoeditor.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.PorterDuff
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import g3.videoeditor.ConfigCameraG
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

object AppUtil {
    /**
     * One Paint shared by all callers: any setting changed on it is seen by every other user.
     */
    val paintDefault = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    fun formatSeconds(durationMs: Long): String {
        // Whole seconds by integer division. 3,725,000 ms gives 3725 s, so h = 1, m = 2, s = 5 and
        // the text is "1:02:05"; 59,999 ms gives "00:59".
        val total = durationMs / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }

    fun formatSeconds(durationMs: Int): String = formatSeconds(durationMs.toLong())

    /**
     * HH is the 24-hour field, formatted in the device's default time zone.
     */
    fun getData_yyyy_MM_dd_hh_mm_ss(timeMs: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timeMs))

    /** [path] inside [folder], unless it already names a file there. */
    fun getFullPath(folder: String, path: String): String =
        if (path.startsWith(folder)) path else File(folder, path).path

    /**
     * Copies a finished video into the gallery folder under a new name (same extension), tells the
     * media scanner, and returns the new path; the source path if the copy fails.
     */
    fun copyToPublic(path: String, context: Context): String {
        val src = File(path)
        val folder = File(ConfigCameraG.fullPathFolderGalleryApp)
        // The new name comes from the current time; "clip.mov" keeps mov, and a source without an
        // extension gets mp4.
        val out = File(folder, "Video_" + System.currentTimeMillis() + "." + src.extension.ifEmpty { "mp4" })
        return try {
            folder.mkdirs()
            // Overwrites any file of the same name. A missing source or a failed write throws, and
            // the catch returns the source path unchanged.
            src.copyTo(out, true)
            // The scan runs asynchronously; the path is returned without waiting for it.
            MediaScannerConnection.scanFile(context, arrayOf(out.absolutePath), null, null)
            out.absolutePath
        } catch (e: Exception) {
            path
        }
    }

    /**
     * Turns a value back into a slider position: 0.25 in 0..0.5 gives 50. Equal bounds return 0
     * instead of dividing by zero, and values outside the range clamp to 0 or 100.
     */
    fun valueToPercentageInRange(value: Float, min: Float, max: Float): Int =
        if (max == min) 0 else ((value - min) * 100f / (max - min)).roundToInt().coerceIn(0, 100)

    /** A 0..100 progress as a value in min..max, rounded to a whole number when [isRound]. */
    fun percentageToValueInRange(percent: Int, min: Float, max: Float, isRound: Boolean): Float {
        // Example: percent 50 in 0.5..3 gives 1.75, or 2 when rounded.
        val value = min + (max - min) * percent / 100f
        return if (isRound) value.roundToInt().toFloat() else value
    }

    /** A blend mode name ("SCREEN", "multiply", …); SRC_OVER when unknown. */
    fun getModeRaw(name: String): PorterDuff.Mode =
        try {
            // Needs an exact constant name once trimmed and upper-cased, so " multiply " works
            // while "multiplied" falls back to SRC_OVER.
            PorterDuff.Mode.valueOf(name.trim().uppercase(Locale.US))
        } catch (e: IllegalArgumentException) {
            PorterDuff.Mode.SRC_OVER
        }

    fun toast(@StringRes message: Int, context: Context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun delay(timeMs: Long, action: () -> Unit) {
        // Always runs the action on the main thread, even when called from another thread; no
        // handle is returned, so a posted action can't be cancelled.
        Handler(Looper.getMainLooper()).postDelayed({ action() }, timeMs)
    }

    fun feedBack(activity: Activity, email: String, packageName: String, extra: String) {
        val body = extra + "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
        // A mailto: URI with ACTION_SENDTO limits the choice to apps that handle email.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            .putExtra(Intent.EXTRA_SUBJECT, "Feedback $packageName")
            .putExtra(Intent.EXTRA_TEXT, body)
        start(activity, Intent.createChooser(intent, null))
    }

    /** Shares the app's store link. */
    fun shareMore(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        start(activity, Intent.createChooser(intent, null))
    }

    fun shareMore(activity: Activity, path: String) = shareFile(activity, path, null)
    fun shareFacebook(activity: Activity, path: String) = shareFile(activity, path, "com.facebook.katana")
    fun shareInstagram(activity: Activity, path: String) = shareFile(activity, path, "com.instagram.android")
    fun shareTwitter(activity: Activity, path: String) = shareFile(activity, path, "com.twitter.android")
    fun shareFbMessages(activity: Activity, path: String) = shareFile(activity, path, "com.facebook.orca")
    fun sharePinterest(activity: Activity, path: String) = shareFile(activity, path, "com.pinterest")

    /** ACTION_SEND of the file through the FileProvider, to [target] if installed, else a chooser. */
    private fun shareFile(activity: Activity, path: String, target: String?) {
        val file = File(path)
        // The authority must match a FileProvider declared as packageName + ".fileprovider" whose
        // paths cover the file, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase(Locale.US)) ?: "*/*"
        val intent = Intent(Intent.ACTION_SEND).setType(mime)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A package with a launch intent counts as installed; shareMore passes no target, so it
        // always gets the chooser.
        if (target != null && activity.packageManager.getLaunchIntentForPackage(target) != null) {
            start(activity, intent.setPackage(target))
        } else {
            start(activity, Intent.createChooser(intent, null))
        }
    }

    private fun start(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
