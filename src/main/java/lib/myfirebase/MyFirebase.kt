/*
 * Wraps Firebase Remote Config and Analytics in static calls. initFirebaseRemote sets the fetch
 * interval and in-app defaults, then fetches and activates, and hands the string for one key to an
 * OnFetch callback. The analytics calls first check the shared isRelease switch, plus a per-call
 * flag on some overloads. They then post to the activity's UI thread, replace spaces and dots with
 * underscores in the name, and skip empty names.
 */
package lib.myfirebase

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import lib.mylibutils.MyLog

class MyFirebase {


    companion object {
        private const val TAG = "MyFirebase"
        /**
         * A process-wide switch shared by every analytics call; while it is false, events and user
         * properties are dropped without any log.
         */
        var isRelease: Boolean = true

        @JvmStatic
        fun initFirebaseRemote(activity: Activity,
                               remoteConfigDefaults: Int,
                               keyRemote: String,
                               isTest: Boolean,
                               onFetch: OnFetch
        ) {

            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            // Fetches within this interval reuse cached values: 60 seconds when testing, 86400
            // seconds (one day) otherwise.
            val minimumFetchIntervalInSeconds: Int = if (isTest) 60 else 86400
            val config = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds.toLong())
                    .build()
            // Both setters are asynchronous, and the fetch below starts without waiting for either
            // of them to finish.
            firebaseRemoteConfig.setConfigSettingsAsync(config)
            firebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaults)


            fetchFirebaseRemote(activity, keyRemote, onFetch)

        }



        //region SECTION fetchFirebaseRemote
        @JvmStatic
        private fun fetchFirebaseRemote(activity: Activity,
                                        keyRemote: String,
                                        onFetch: OnFetch
        ) {

            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            // The listener is scoped to the activity, so it is removed if the activity stops
            // before the task completes.
            firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity) { task ->
                        if (task.isSuccessful) {
                            // True only when newly fetched values were activated. When it is
                            // false, the previously activated value is passed to OnSuccess.
                            val updated = task.result!!
                            // updated == true -> config data changed from previous
                            // updated == false -> automatic activate previous data
                            if (updated) {
                                val data = firebaseRemoteConfig.getString(keyRemote)

                                onFetch.OnSuccess(data)

                                MyLog.e(TAG, "fetchFirebaseRemote data = $data")
                            } else {

                                MyLog.e(TAG, "fetchFirebaseRemote updated = false or updated = null")
                                onFetch.OnSuccess(firebaseRemoteConfig.getString(keyRemote))

                            }
                        } else {
                            MyLog.e(TAG, "fetchFirebaseRemote task.isSuccessful = false")
                            // Only a failed task reaches OnFail; a successful fetch with no
                            // changes does not.
                            onFetch.OnFail()

                        }
                    }

        }
        //endregion



        //region SECTION sendEvent
        @JvmStatic
        fun sendEvent(activity: Activity,
                      isReleaseParam: Boolean = true,
                      eventName: String) {
            // This per-call flag is checked before delegating to the two-argument overload, which
            // also checks isRelease. Because the defaulted flag comes before eventName, Kotlin
            // callers must name eventName to omit it. Without JvmOverloads, Java sees only the
            // full signature.
            if (isReleaseParam == false) {
                return
            }
            sendEvent(activity, eventName)
        }

        @JvmStatic
        fun sendEvent(activity: Activity,
                      eventName: String) {
            if (isRelease == false) {
                return
            }

            // runOnUiThread runs the block immediately when already on the UI thread and posts it
            // otherwise.
            activity.runOnUiThread {

                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)

                //Logs an app event.
                val bundle = Bundle()

                // Only spaces and dots are replaced, so "menu open.v2" becomes "menu_open_v2"; all
                // other characters pass through unchanged.
                val eventNameNew: String = eventName.replace(" ", "_", false)
                        .replace(".", "_", false)

                if (eventNameNew.isEmpty()) {
                    MyLog.e(TAG, "MyFirebase sendEvent error: eventName empty")
                    return@runOnUiThread
                }
                // The event carries a single parameter whose key and value are both the cleaned
                // name.
                bundle.putString(eventNameNew, eventNameNew)
                firebaseAnalytics.logEvent(eventNameNew, bundle)

                MyLog.d(TAG, "eventName = $eventNameNew")

            }
        }



        /**
         * Both the per-call flag and isRelease must be true for the event to be sent. The caller's
         * bundle is logged as given, and only the event name is cleaned.
         */
        @JvmStatic
        fun sendEvent(activity: Activity,
                      isReleaseParam: Boolean = true,
                      eventName: String, bundle: Bundle) {
            if (isReleaseParam == false) {
                return
            }
            if (isRelease == false) {
                return
            }

            activity.runOnUiThread {

                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)

                //Logs an app event.

                val eventNameNew: String = eventName.replace(" ", "_", false)
                        .replace(".", "_", false)

                if (eventNameNew.isEmpty()) {
                    MyLog.e(TAG, "MyFirebase sendEvent error: eventName empty")
                    return@runOnUiThread
                }

                firebaseAnalytics.logEvent(eventNameNew, bundle)

                MyLog.d(TAG, "eventName = $eventNameNew")

            }
        }
        //endregion

        //region SECTION
        @JvmStatic
        fun setUserProperty(activity: Activity,
                            propertyUser: String,
                            value: String) {
            if (isRelease == false) {
                return
            }

            activity.runOnUiThread {

                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)

                // The property name gets the same underscore replacement as event names, while the
                // value is passed unchanged.
                val propertyUserNew: String = propertyUser.replace(" ", "_", false)
                        .replace(".", "_", false)

                if (propertyUserNew.isEmpty()) {
                    MyLog.e(TAG, "MyFirebase setUserProperty error: propertyUser empty")
                    return@runOnUiThread
                }
                firebaseAnalytics.setUserProperty(propertyUserNew, value)

                MyLog.d(TAG, "setUserProperty = $propertyUserNew")

            }
        }
        //endregion


    }


}
