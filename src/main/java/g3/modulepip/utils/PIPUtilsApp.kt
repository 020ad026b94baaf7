package g3.modulepip.utils

import com.orhanobut.hawk.Hawk

object PIPUtilsApp {
    private const val KEY_WATCH_VIDEO_COMPLETE = "PIP_WATCH_VIDEO_COMPLETE"

    /**
     * Whether the video that unlocks the frames from index 1000 on has been watched; false until
     * the flag is stored under KEY_WATCH_VIDEO_COMPLETE. Hawk must be initialised.
     */
    fun isWatchVideoComplete(): Boolean? = Hawk.get(KEY_WATCH_VIDEO_COMPLETE, false)
}
