/*
 * Posts reminder notifications in three daily windows, 8:30–9:30, 11:30–13:30 and 17:00–22:00, and
 * keeps itself going with alarms that deliver back to this receiver. When the current time is
 * outside the windows, onReceive schedules an alarm for the start of the next window. Otherwise it
 * hands off to validateSchedule, which posts a notification with a random title and message and
 * arms the alarm for the next window. Icon resource ids travel in the intent extras from alarm to
 * alarm, so a broadcast without extras does nothing and schedules nothing.
 */
package g3.example.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import g3.example.R
import g3.example.activity.LoadingActivity
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import kotlin.random.Random

class BroadcastNotification : BroadcastReceiver() {
    /**
     * Kept as a field so setTimeAlarm can read the icon ids from the broadcast being handled.
     */
    private var extras: Bundle? = null

    override fun onReceive(context: Context, intent: Intent) {
        extras = intent.extras
        if (extras != null) {
            val timeNow = System.currentTimeMillis()
            /**
             * outside the notification time ranges:
             * schedule the alarm for the start of the next range
             * **/
            if (timeNow < timeTomorrow(8, 30, false)) {
                // Example: at 7:00, timeTomorrow(8, 30, false) is today at 8:30, so the next alarm
                // is set for 8:30 today.
                setTimeAlarm(context, timeTomorrow(8, 30, false))
            } else if (timeNow > timeTomorrow(9, 30, false) && timeNow < timeTomorrow(
                    11,
                    30,
                    false
                )
            ) {
                // Covers 9:30 to 11:30 exclusive. The exact boundaries fall through to the final
                // branch, where validateSchedule accepts both 9:30 and 11:30.
                setTimeAlarm(context, timeTomorrow(11, 30, false))
            } else if (timeNow > timeTomorrow(13, 30, false) && timeNow < timeTomorrow(
                    17,
                    0,
                    false
                )
            ) {
                setTimeAlarm(context, timeTomorrow(17, 0, false))
            } else if (timeNow > timeTomorrow(22, 0, false)) {
                // After 22:00 the next window starts tomorrow, so the true flag adds a day.
                setTimeAlarm(context, timeTomorrow(8, 30, true))
            } else {
                /**
                 * * it's time to fire notification
                 * **/
                Log.v("asdadadasdsad", "validate")
                // A new title and message are picked on every delivery from the string arrays.
                val arrTitle: Array<String> = context.resources.getStringArray(R.array.array_title)
                val arrMessage: Array<String> =
                    context.resources.getStringArray(R.array.array_message)
                val title: String = getRandomString(arrTitle)
                val message: String = getRandomString(arrMessage)

                validateSchedule(
                    context,
                    timeNow,
                    title,
                    message,
                    extras!!.getInt(NotiConstant.SMALL_ICON),
                    extras!!.getInt(NotiConstant.LARGE_ICON)
                )
            }
        }
    }

    private fun validateSchedule(
        context: Context?,
        timeNow: Long,
        title: String,
        message: String,
        small_icon: Int,
        large_icon: Int
    ) {
        /**fire the notification if the current time
         * is in one of the defined time ranges,
         * then schedule the next alarm
         * */
        val timeAlarm1 = timeTomorrow(8, 30, false)
        val timeAlarm2 = timeTomorrow(11, 30, false)
        val timeAlarm3 = timeTomorrow(17, 0, false)
        val timeAlarm4 = timeTomorrow(22, 0, false)
        // The three inclusive windows here match what the final branch in onReceive leaves over.
        // For example, 12:00 lands in the second one, and the next alarm is set for 17:00 the same
        // day.
        if (timeNow >= timeAlarm1 && timeNow <= timeTomorrow(9, 30, false)) {
            /** at 08h30 --> burst the notification*/
            sendNotification(context!!, title, message, small_icon, large_icon)
            /**cancel the alarm and set it up to fire at 11h30 the same day*/
            cancelAlarm()
            startAlarm(context, title, message, timeTomorrow(11, 30, false), small_icon, large_icon)
        } else if (timeNow >= timeAlarm2 && timeNow <= timeTomorrow(13, 30, false)) {
            /** at 11h30 --> burst the notification*/
            sendNotification(context!!, title, message, small_icon, large_icon)
            /**cancel the alarm and set it to fire at 17h00 the same day*/
            cancelAlarm()
            startAlarm(context, title, message, timeTomorrow(17, 0, false), small_icon, large_icon)
        } else if (timeNow >= timeAlarm3 && timeNow <= timeAlarm4) {
            /** at 17h00 --> burst the notification*/
            sendNotification(context!!, title, message, small_icon, large_icon)
            /**cancel the alarm and set it to fire at 8h30 the next day */
            cancelAlarm()
            startAlarm(
                context,
                title,
                message,
                timeTomorrow(8, 30, true),
                small_icon,
                large_icon
            )
        }
    }

    /**
     * Picks a random element; an empty array makes Random.nextInt(0) throw
     * IllegalArgumentException.
     */
    fun getRandomString(titles: Array<String>): String {
        return titles[Random.nextInt(titles.size)]
    }

    private fun setTimeAlarm(context: Context?, timeNow: Long) {
        if (context != null) {
            val arrTitle: Array<String> = context.resources.getStringArray(R.array.array_title)
            val arrMessage: Array<String> = context.resources.getStringArray(R.array.array_message)
            val title: String = getRandomString(arrTitle)
            val message: String = getRandomString(arrMessage)
            // Reuses the icon ids of the current broadcast so the scheduled one carries them
            // onward.
            startAlarm(
                context, title, message, timeNow,
                extras!!.getInt(NotiConstant.SMALL_ICON),
                extras!!.getInt(NotiConstant.LARGE_ICON)
            )
        }
    }

    private lateinit var alarmIntent: PendingIntent
    private var alarmManagers: AlarmManager? = null

    private fun startAlarm(
        context: Context,
        title: String,
        message: String,
        timeAlarm: Long,
        smallIcon: Int,
        largeIcon: Int
    ) {
        // The intent targets this receiver, so each alarm re-enters onReceive with title, body and
        // icon extras.
        val intent = Intent(context, BroadcastNotification::class.java)
        intent.putExtra(NotiConstant.TITLE, title)
        intent.putExtra(NotiConstant.BODY, message)
        intent.putExtra(NotiConstant.SMALL_ICON, smallIcon)
        intent.putExtra(NotiConstant.LARGE_ICON, largeIcon)
        alarmManagers = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm time, narrowed to Int, serves as the request code, so alarms for different
        // times within a day are kept as separate PendingIntents.
        alarmIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                timeAlarm.toInt(),
                intent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                timeAlarm.toInt(),
                intent,
                0
            )
        }
        // RTC_WAKEUP uses wall-clock time and wakes the device. Since Android KitKat, set is not
        // exact, so delivery can come later than timeAlarm.
        alarmManagers!!.set(AlarmManager.RTC_WAKEUP, timeAlarm, alarmIntent)
    }

    fun cancelAlarm() {
        // In a receiver instance where startAlarm has not run yet, alarmManagers is null, so the
        // safe call skips cancel and the lateinit alarmIntent is never read.
        alarmManagers?.cancel(alarmIntent)
    }

    /**
     * Returns epoch millis for hour:min in the default zone, today or, when operator is true,
     * tomorrow, with seconds at zero. Example: timeTomorrow(17, 0, false) gives today at
     * 17:00:00.000.
     */
    private fun timeTomorrow(hour: Int, min: Int, operator: Boolean): Long {
        val date: LocalDate =
            if (operator) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) LocalDate.now().plus(1, ChronoUnit.DAYS)
                else TODO("VERSION.SDK_INT < O")
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) LocalDate.now()
                else TODO("VERSION.SDK_INT < O")
            }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            date.atTime(hour, min).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        } else timeTomorrowMillis(hour, min, operator)
    }

    private fun timeTomorrowMillis(hour: Int, min: Int, operator: Boolean): Long {
        val date = Calendar.getInstance()
        date[Calendar.MINUTE] = min
        date[Calendar.HOUR_OF_DAY] = hour
        // Keeps the current seconds and milliseconds; operator adds 86,400,000 ms, one day.
        return if (operator) date.timeInMillis + (60 * 60 * 24 * 1000) else date.timeInMillis
    }

    private fun sendNotification(
        context: Context,
        messageTitle: String,
        messageBody: String,
        smallIcon: Int,
        largeIcon: Int
    ) {
        val intent = Intent(
            context, LoadingActivity::class.java
        )
        // CLEAR_TOP brings an existing LoadingActivity to the front and clears the activities
        // above it.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        intent.putExtra("FROM", "MenuActivity")
        var pendingIntent: PendingIntent? = null
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context, 0 /* Request code */, intent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT
            )
        }
        // A fixed id makes each new notification replace the one still shown.
        val notificationId = 0
        // The app name doubles as channel id and channel name.
        val channelId: String = context.getString(R.string.app_name)
        val channelName: String = context.getString(R.string.app_name)
        val notificationBuilder = NotificationCompat.Builder(
            context,
            channelId
        )
            .setSmallIcon(smallIcon)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources, largeIcon
                )
            )
            .setContentTitle(messageTitle)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setDefaults(
                NotificationCompat.DEFAULT_ALL
            )
            .setPriority(
                NotificationCompat.PRIORITY_HIGH
            )
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    messageBody
                )
            )
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later need a channel before a notification can be posted. Creating a
            // channel whose id already exists with the same values performs no operation, so this
            // can run on every notification.
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

}
