/*
 * Checks the daily reminder end to end under Robolectric. The test moves the default time zone so
 * that the current moment reads as 18:00 local time. It arms a LocalNotification alarm and checks
 * the alarm the shadow AlarmManager recorded. It then fires that alarm's PendingIntent by hand and
 * idles the main looper, so the receiver posts its notification, and checks that notification's
 * title and tap target.
 */
package g3.example.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The reminder as MenuActivity.onDestroy arms it: the alarm fires BroadcastNotification, whose
 * notification opens LoadingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Test
    public void alarmFiresTheReceiverWhichPostsANotificationOpeningLoadingActivity() throws Exception {
        // Remembered so the finally block can restore it, because the default zone is process-wide
        // and later tests would otherwise run in the shifted zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone where it is now 18:00, inside the 17:00-22:00 window
            int utcMinute = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
            // Offset in minutes that makes local time 18:00; for example, at 10:30 UTC, utcMinute
            // is 630 and the offset is 1080 - 630 = 450, which is +07:30.
            int offset = 18 * 60 - utcMinute;
            // Offsets past +14:00 are moved back a day; for example, at 02:00 UTC, 960 becomes
            // -480, which is -08:00. This keeps every result between -10:00 and +14:00.
            if (offset > 14 * 60) offset -= 24 * 60;
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));

            Application app = RuntimeEnvironment.getApplication();
            int icon = g3.example.R.drawable.custom_image_select;
            // One second ahead, with the same drawable passed as both icon arguments.
            new LocalNotification(app).startAlarm(System.currentTimeMillis() + 1000, "Text On Photo", "I miss you!", icon, icon);

            AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Only one alarm was armed, so the next scheduled alarm is the one under test.
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
            assertNotNull(alarm);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            PendingIntent operation = alarm.operation;
            assertTrue(shadowOf(operation).isBroadcast());
            assertEquals("g3.example.notification.BroadcastNotification",
                    shadowOf(operation).getSavedIntent().getComponent().getClassName());

            // the alarm goes off: the manifest's receiver gets it
            operation.send();
            // send() only queues the broadcast; idling the main looper runs the receiver's
            // onReceive, which posts the notification checked below.
            shadowOf(Looper.getMainLooper()).idle();

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> posted = shadowOf(manager).getAllNotifications();
            assertEquals(1, posted.size());
            Notification notification = posted.get(0);
            // Membership in array_title is checked rather than one exact title, since the test
            // does not fix which entry is used.
            List<String> titles = Arrays.asList(app.getResources().getStringArray(g3.example.R.array.array_title));
            assertTrue(titles.contains(shadowOf(notification).getContentTitle().toString()));
            PendingIntent tap = notification.contentIntent;
            assertTrue(shadowOf(tap).isActivityIntent());
            Intent open = shadowOf(tap).getSavedIntent();
            assertEquals("g3.example.activity.LoadingActivity", open.getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
