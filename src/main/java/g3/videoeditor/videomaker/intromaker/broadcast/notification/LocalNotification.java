/*
 * Schedules a single cancellable reminder through AlarmManager. When it fires on the main thread,
 * it hands the title, message and icons to g3.version2.notification.LocalNotification's startAlarm
 * with the current time. The listener sits in a static field, so all instances share one pending
 * reminder. Below Android N, startAlarm does nothing.
 */
package g3.videoeditor.videomaker.intromaker.broadcast.notification;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * A reminder that can be cancelled: at the set time it posts the program's reminder notification
 * ({@link g3.version2.notification.LocalNotification}).
 */
public class LocalNotification {
    /**
     * Shared by every instance. Cancelling from any instance removes the one reminder, and a new
     * startAlarm replaces it.
     */
    private static AlarmManager.OnAlarmListener pending;
    private final Context context;

    public LocalNotification(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startAlarm(long timeMs, String title, String msg, int smallIcon, int largeIcon) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
        // Clears the earlier listener first, so only the newest reminder can fire.
        cancelAlarm();
        pending = () -> new g3.version2.notification.LocalNotification(context)
                .startAlarm(System.currentTimeMillis(), title, msg, smallIcon, largeIcon);
        alarm().set(AlarmManager.RTC_WAKEUP, timeMs, "intro_reminder", pending, new Handler(Looper.getMainLooper()));
    }

    public void cancelAlarm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && pending != null) alarm().cancel(pending);
        pending = null;
    }

    private AlarmManager alarm() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
