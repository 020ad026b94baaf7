package g3.module.libpotrait.utils

import android.content.Context
import java.util.Random

object UtilsPortrait {
    private const val PREF_PORTRAIT = "PREF_PORTRAIT"
    private const val KEY_IS_START = "KEY_IS_START"

    /**
     * A number from min to max, both included.
     */
    @JvmStatic
    fun getRandomNumber(min: Int, max: Int): Int {
        return Random().nextInt(max - min + 1) + min
    }

    /**
     * True once the user has gone through the introduction.
     */
    @JvmStatic
    fun isStart(context: Context): Boolean {
        return context.getSharedPreferences(PREF_PORTRAIT, Context.MODE_PRIVATE).getBoolean(KEY_IS_START, false)
    }

    @JvmStatic
    fun setStart(context: Context) {
        context.getSharedPreferences(PREF_PORTRAIT, Context.MODE_PRIVATE).edit().putBoolean(KEY_IS_START, true).apply()
    }
}
