package g3.module.cameraglitch.util

import android.content.Context
import android.util.DisplayMetrics

import com.orhanobut.hawk.Hawk

object Utils {
    private const val KEY_TIME_CAMERA_GLITCH = "KEY_TIME_CAMERA_GLITCH"
    private const val KEY_INTRO_GLITCH = "KEY_INTRO_GLITCH"

    /**
     * The folder under Pictures/ that the glitch camera saves into. The app sets it from its own
     * save folder before the camera opens.
     */
    @JvmField
    var FOLDER_SAVE_PHOTO = "HDPhotoEditor"

    @JvmStatic
    fun setFolderGlitch(folder: String) {
        FOLDER_SAVE_PHOTO = folder
    }

    /**
     * The self-timer in seconds (0, 3, 5 or 7) last chosen on the camera; 0 until one is chosen.
     */
    val time: Int?
        get() = Hawk.get(KEY_TIME_CAMERA_GLITCH, 0)

    fun pushTime(time: Int) {
        Hawk.put(KEY_TIME_CAMERA_GLITCH, time)
    }

    /**
     * Whether the camera shows its intro when it opens; true until the intro is dismissed with
     * "show always" turned off.
     */
    var isIntroGlitch: Boolean
        get() = Hawk.get(KEY_INTRO_GLITCH, true)
        set(value) {
            Hawk.put(KEY_INTRO_GLITCH, value)
        }

    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}
