/*
 * Maps a MagicFilterType to its tile's drawable and label; both functions are static for Java
 * callers and cover the same constants.
 */
package g3.module.module_camera.helper

import com.seu.magicfilter.filter.helper.MagicFilterType

import g3.module.module_camera.R

/**
 * A filter's thumbnail and name in the camera's filter list.
 */
object FilterTypeHelper {
    @JvmStatic
    fun FilterType2Thumb(filterType: MagicFilterType): Int {
        return when (filterType) {
            MagicFilterType.NONE -> R.drawable.camera_filter_none
        }
    }

    @JvmStatic
    fun FilterType2Name(filterType: MagicFilterType): String {
        return when (filterType) {
            // The label is fixed English text rather than a string resource.
            MagicFilterType.NONE -> "Original"
        }
    }
}
