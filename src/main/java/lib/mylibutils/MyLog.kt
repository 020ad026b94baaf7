package lib.mylibutils

import android.util.Log

/**
 * Debug log: writes to logcat only while debug is on (the application turns it off in release).
 */
class MyLog {
    companion object {
        private const val TAG = "MyLog"
        private var isDebug = true

        @JvmStatic
        fun setDebug(debug: Boolean) {
            isDebug = debug
        }

        @JvmStatic
        fun d(tag: String, msg: String) {
            if (isDebug) Log.d(tag, msg)
        }

        @JvmStatic
        fun e(tag: String, msg: String) {
            if (isDebug) Log.e(tag, msg)
        }

        @JvmStatic
        fun e(msg: String) {
            e(TAG, msg)
        }
    }
}
