package g3.module.modulesky.data

import android.content.Context
import g3.module.modulesky.R
import g3.module.modulesky.data.entities.RatioImage

/**
 * The ratios offered for the drawing area. For "a:b", ratioHeight is b and ratioWith is a / b, the
 * width over the height; "Original" has ratioHeight 0, which fills the whole area.
 */
class RatioConfig(context: Context) {
    val listImage: ArrayList<RatioImage> = arrayListOf(
        ratio(0, 0f, 0f, context.getString(R.string.ratio_original_sky)),
        ratio(1, 1f, 1f, "1:1"),
        ratio(2, 5f, 4f / 5f, "4:5"),
        ratio(3, 4f, 3f / 4f, "3:4"),
        ratio(4, 16f, 9f / 16f, "9:16"),
        ratio(5, 9f, 16f / 9f, "16:9")
    )

    private fun ratio(id: Int, ratioHeight: Float, ratioWith: Float, title: String) = RatioImage(
        id, ratioHeight, ratioWith, R.drawable.custom_bg_ratio_sky, title, R.drawable.ic_ratio_sky,
        R.drawable.custom_bg_ratio_sky_select
    )
}
