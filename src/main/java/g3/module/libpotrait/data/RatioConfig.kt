/*
 * Builds the ratio list once per instance, using the context's localized label for the original
 * entry. Each entry stores the width and height parts of its ratio instead of their quotient, and
 * 0f, 0f marks the original shape. Every entry uses bg_ratio_portrait for both its normal and its
 * selected background.
 */
package g3.module.libpotrait.data

import android.content.Context
import g3.module.libpotrait.R
import g3.module.libpotrait.data.entities.RatioImage

/**
 * The ratios the ratio tab offers. Item 0 is the photo's own shape; the others are width:height.
 */
class RatioConfig(context: Context) {
    val listImage: ArrayList<RatioImage> = arrayListOf(
        RatioImage(context.getString(R.string.ratio_original_portrait), R.drawable.ic_ratio_original_portrait,
            R.drawable.bg_ratio_portrait, R.drawable.bg_ratio_portrait, 0f, 0f),
        RatioImage("1:1", R.drawable.ic_ratio_1_1_portrait, R.drawable.bg_ratio_portrait, R.drawable.bg_ratio_portrait, 1f, 1f),
        RatioImage("4:5", R.drawable.ic_ratio_4_5_portrait, R.drawable.bg_ratio_portrait, R.drawable.bg_ratio_portrait, 4f, 5f),
        RatioImage("3:4", R.drawable.ic_ratio_3_4_portrait, R.drawable.bg_ratio_portrait, R.drawable.bg_ratio_portrait, 3f, 4f),
        RatioImage("9:16", R.drawable.ic_ratio_9_16_portrait, R.drawable.bg_ratio_portrait, R.drawable.bg_ratio_portrait, 9f, 16f),
        RatioImage("16:9", R.drawable.ic_ratio_16_9_portrait, R.drawable.bg_ratio_portrait, R.drawable.bg_ratio_portrait, 16f, 9f)
    )

    /**
     * Returns the same list object as listImage, not a copy, so a change made through either one
     * is seen by both.
     */
    val listRatio: ArrayList<RatioImage>
        get() = listImage
}
