package g3.moduletextonphoto.utils

import com.orhanobut.hawk.Hawk

/**
 * Whether the user has already been shown how to add a text.
 */
object UtilsViewText {
    private const val KEY_STATUS_INTRO_TEXT = "KEY_STATUS_INTRO_TEXT"

    /**
     * Records that the text hint was seen.
     */
    @JvmStatic
    fun pushStatus() {
        Hawk.put(KEY_STATUS_INTRO_TEXT, true)
    }

    @JvmStatic
    fun isStatus(): Boolean = Hawk.get(KEY_STATUS_INTRO_TEXT, false)
}
