package g3.module.border.utils

import android.content.Context
import g3.module.border.R
import g3.module.border.data.entities.RatioImage

/**
 * The frame ratios of the border tool. The first entry keeps the photo's own ratio; the others
 * give height per unit of width (ratioHeight) and width per unit of height (ratioWith).
 */
class RatioConfig(context: Context) {
    val listImage = arrayListOf(
        ratio(0, 0f, 0f, context.getString(R.string.border_ratio_original)),
        ratio(1, 1f, 1f, "1:1"),
        ratio(2, 4f, 5f, "4:5"),
        ratio(3, 3f, 4f, "3:4"),
        ratio(4, 2f, 3f, "2:3"),
        ratio(5, 9f, 16f, "9:16"),
        ratio(6, 16f, 9f, "16:9"),
        ratio(7, 4f, 3f, "4:3"),
        ratio(8, 3f, 2f, "3:2")
    )

    private fun ratio(id: Int, width: Float, height: Float, title: String): RatioImage {
        val ratioHeight = if (width == 0f) 0f else height / width
        val ratioWith = if (height == 0f) 0f else width / height
        return RatioImage(
            id, ratioHeight, ratioWith, R.drawable.border_item_bg, title,
            R.drawable.border_ratio_icon, R.drawable.border_item_bg_select
        )
    }
}
