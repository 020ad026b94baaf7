package g3.module.backgroundchanger.reskin.model

import android.graphics.drawable.GradientDrawable

import java.io.Serializable

/**
 * A colour background: one colour (type "SINGLE_COLOR", hueColor and satuationColor) or a gradient
 * from startColor to endColor along gradientOrientation. A colour favourite stores this as JSON;
 * the like flag is not part of it.
 */
class ColorItemModel(
    var startColor: Int,
    var endColor: Int,
    var hueColor: Int,
    var satuationColor: Int,
    var gradientOrientation: GradientDrawable.Orientation,
    var type: String
) : Serializable {
    @Transient
    @get:JvmName("getLikedFlag")
    @set:JvmName("setLikedFlag")
    var isLiked: Boolean = false

    fun isLiked(): Boolean = isLiked

    fun setLiked(liked: Boolean) {
        isLiked = liked
    }
}
