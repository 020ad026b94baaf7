/*
 * Supplies the glitch camera's filter list as DataConfigCamera entries, each holding only a
 * thumbnail drawable.
 */
package g3.module.cameraglitch.data

import g3.module.cameraglitch.R
import g3.module.cameraglitch.data.entities.DataConfigCamera

/**
 * The glitch filters' thumbnails, in the order of ASHA_GLITCH_EFFECT_FilterHelper's positions.
 */
class ConfigData {
    /**
     * There are 26 entries, matching FILTER_COUNT. Entry i is filter position i, so entries 0 to
     * 24 are artifacts shaders with mode i % 5 at strength (i / 5 + 1) / 5, and entry 25 is black
     * and white. For example, glitch_filter_7 is mode 2 (scan lines) at strength 0.4.
     */
    val dataKey = arrayListOf(
        DataConfigCamera(R.drawable.glitch_filter_0), DataConfigCamera(R.drawable.glitch_filter_1),
        DataConfigCamera(R.drawable.glitch_filter_2), DataConfigCamera(R.drawable.glitch_filter_3),
        DataConfigCamera(R.drawable.glitch_filter_4), DataConfigCamera(R.drawable.glitch_filter_5),
        DataConfigCamera(R.drawable.glitch_filter_6), DataConfigCamera(R.drawable.glitch_filter_7),
        DataConfigCamera(R.drawable.glitch_filter_8), DataConfigCamera(R.drawable.glitch_filter_9),
        DataConfigCamera(R.drawable.glitch_filter_10), DataConfigCamera(R.drawable.glitch_filter_11),
        DataConfigCamera(R.drawable.glitch_filter_12), DataConfigCamera(R.drawable.glitch_filter_13),
        DataConfigCamera(R.drawable.glitch_filter_14), DataConfigCamera(R.drawable.glitch_filter_15),
        DataConfigCamera(R.drawable.glitch_filter_16), DataConfigCamera(R.drawable.glitch_filter_17),
        DataConfigCamera(R.drawable.glitch_filter_18), DataConfigCamera(R.drawable.glitch_filter_19),
        DataConfigCamera(R.drawable.glitch_filter_20), DataConfigCamera(R.drawable.glitch_filter_21),
        DataConfigCamera(R.drawable.glitch_filter_22), DataConfigCamera(R.drawable.glitch_filter_23),
        DataConfigCamera(R.drawable.glitch_filter_24), DataConfigCamera(R.drawable.glitch_filter_25)
    )
}
