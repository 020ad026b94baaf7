package g3.example

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Follows whether any of the app's screens is on screen: when the last one goes to the background
 * the application's push notifications are started, and when a screen comes back they are
 * cancelled.
 */
class ActivityLifecycleHandler(private val application: GlobalApplication) : Application.ActivityLifecycleCallbacks {
    private var countStarted = 0

    override fun onActivityStarted(activity: Activity) {
        countStarted++
        if (countStarted == 1) application.cancelPushNotification()
    }

    override fun onActivityStopped(activity: Activity) {
        countStarted--
        if (countStarted == 0) application.startPushNotification()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
