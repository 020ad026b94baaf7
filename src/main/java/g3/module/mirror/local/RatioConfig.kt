/*
 * getListImage creates a new list on each call, so a caller can change its copy without affecting
 * others. ratioHeight is height divided by width: 4:5 gives 1.25 and 16:9 gives 0.5625. The
 * portrait shapes are listed before the landscape ones.
 */
package g3.module.mirror.local

import android.content.Context

import g3.module.mirror.R
import g3.module.mirror.bean.RatioImage

/**
 * The ratio list of the mirror screen. Entry 0 keeps the whole free area; entry 1 (1:1) is the
 * one the screen starts with.
 */
class RatioConfig(private val context: Context) {

    fun getListImage(): ArrayList<RatioImage> {
        return arrayListOf(
            ratio(context.getString(R.string.mirror_ratio_full), R.drawable.mirror_ratio_full, 0f),
            ratio("1:1", R.drawable.mirror_ratio_1_1, 1f),
            ratio("4:5", R.drawable.mirror_ratio_4_5, 5f / 4f),
            ratio("3:4", R.drawable.mirror_ratio_3_4, 4f / 3f),
            ratio("2:3", R.drawable.mirror_ratio_2_3, 3f / 2f),
            ratio("9:16", R.drawable.mirror_ratio_9_16, 16f / 9f),
            ratio("4:3", R.drawable.mirror_ratio_4_3, 3f / 4f),
            ratio("3:2", R.drawable.mirror_ratio_3_2, 2f / 3f),
            ratio("16:9", R.drawable.mirror_ratio_16_9, 9f / 16f)
        )
    }

    /**
     * All entries share the same pair of normal and selected button backgrounds.
     */
    private fun ratio(title: String, image: Int, ratioHeight: Float) =
        RatioImage(title, image, R.drawable.mirror_bg_ratio, R.drawable.mirror_bg_ratio_select, ratioHeight)
}
