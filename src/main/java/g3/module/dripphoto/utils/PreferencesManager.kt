package g3.module.dripphoto.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * The drip module's plain preferences. with must run first (the application does it in onCreate).
 */
object PreferencesManager {
    private lateinit var preferences: SharedPreferences

    fun with(application: Application) {
        preferences = application.getSharedPreferences("drip_preferences", Context.MODE_PRIVATE)
    }
}
