/*
 * Wraps a single preferences file in static getters and putters that all share the handle init
 * sets from the application context.
 */
package mylibsutil.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One shared preferences file for the whole app; init must run before any get or put.
 */
public class SharePrefUtils {
    private static final String NAME = "mylibsutil_share_pref";
    /**
     * This is null until init runs, so any get or put before then throws a NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        // Returns defValue only for a missing key, so a null default can come back as null.
        return preferences.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a get that follows
        // already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
