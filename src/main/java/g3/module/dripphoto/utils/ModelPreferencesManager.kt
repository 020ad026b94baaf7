package g3.module.dripphoto.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Keeps objects as JSON in the drip module's preferences. with must run first (the application
 * does it in onCreate).
 */
object ModelPreferencesManager {
    private lateinit var preferences: SharedPreferences

    fun with(application: Application) {
        preferences = application.getSharedPreferences("drip_model_preferences", Context.MODE_PRIVATE)
    }

    fun <T> put(value: T, key: String) {
        preferences.edit().putString(key, Gson().toJson(value)).apply()
    }
}
