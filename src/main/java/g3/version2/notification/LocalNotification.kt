/*
 * startAlarm schedules a one-shot RTC_WAKEUP alarm. Its listener runs on the main looper, creates
 * the channel on API 26+, builds the notification and posts it. The listener lives in this
 * process, so the notification appears only while the process is alive, and each one uses the same
 * id, so a newer one replaces the previous.
 */
package g3.version2.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat

/** A reminder notification posted by an in-process alarm (API 24+), so no receiver is registered. */
class LocalNotification(context: Context) {
    /**
     * The application context is kept so that a pending alarm holds no activity.
     */
    private val context = context.applicationContext

    fun startAlarm(timeMs: Long, title: String, msg: String, smallIcon: Int, largeIcon: Int) {
        // The listener form of AlarmManager.set needs API 24; below that nothing is scheduled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarm.set(AlarmManager.RTC_WAKEUP, timeMs, "LocalNotification", {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists only updates its name, which here is the
                // title.
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
            val notification = NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIcon))
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .build()
            manager.notify(ID, notification)
        }, Handler(Looper.getMainLooper()))
    }

    companion object {
        private const val CHANNEL = "local_notification"
        private const val ID = 1001
    }
}
