package g3.module.mirror.bean

import androidx.annotation.DrawableRes

/**
 * One aspect ratio of the ratio list. ratioHeight is height divided by width (1.25 for 4:5); 0
 * means the whole free area.
 */
class RatioImage(
    val title: String,
    @DrawableRes val image: Int,
    @DrawableRes val background: Int,
    @DrawableRes val backgroundSelect: Int,
    val ratioHeight: Float
)
