/*
 * Reads and writes strings in one private preferences file through a single static handle that
 * init sets, and getString and putString share that handle.
 */
package lib.mylibutils

import android.content.Context
import android.content.SharedPreferences

/**
 * A shared preferences file of its own; init must run before any get or put.
 */
class UtilLibSharePrefKotlin {
    companion object {
        private const val NAME = "lib_mylibutils_share_pref"
        /**
         * This is lateinit, so any get or put before init throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var preferences: SharedPreferences

        @JvmStatic
        fun init(context: Context) {
            // The application context keeps the static handle from holding on to an activity.
            preferences = context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getString(key: String, defValue: String): String {
            // The elvis operator turns a null from the platform into defValue, so the result is
            // never null.
            return preferences.getString(key, defValue) ?: defValue
        }

        @JvmStatic
        fun putString(key: String, value: String) {
            preferences.edit().putString(key, value).apply()
        }
    }
}
