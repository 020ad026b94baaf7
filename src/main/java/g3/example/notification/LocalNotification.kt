/*
 * Schedules a one-shot wake-up alarm that later broadcasts a title, body and two icon resource ids
 * to BroadcastNotification, and lets the same instance cancel it. On any instance, startAlarm must
 * run before cancelAlarm, because only startAlarm assigns the alarm manager and the pending
 * intent.
 */
package g3.example.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

class LocalNotification(private val context: Context) {

    private var alarmMgr: AlarmManager? = null
    private lateinit var alarmIntent: PendingIntent

    fun cancelAlarm() {
        // Before any startAlarm call, alarmMgr is null, so the safe call skips cancel and the
        // unset alarmIntent is never read.
        alarmMgr?.cancel(alarmIntent)

    }

    fun startAlarm(
        timeStart: Long,
        title: String,
        body: String,
        smallIcon: Int,
        largeIcon: Int
    ) {
        Log.v("sdmmndqwdwdw","startAlarm")
        val intent = Intent(context, BroadcastNotification::class.java)
        intent.putExtra(NotiConstant.TITLE, title)
        intent.putExtra(NotiConstant.BODY, body)
        intent.putExtra(NotiConstant.SMALL_ICON, smallIcon)
        intent.putExtra(NotiConstant.LARGE_ICON, largeIcon)

        alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            // Every call uses request code 0 and the same target class, so each call yields a
            // matching pending intent rather than a distinct one.
            PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE
            )
        else
            PendingIntent.getBroadcast(context, 0, intent, 0)

        // RTC_WAKEUP treats timeStart as wall-clock epoch milliseconds and wakes the device when
        // the alarm fires.
        alarmMgr!!.set(AlarmManager.RTC_WAKEUP, timeStart, alarmIntent)

    }
}
