package g3.module.backgroundchanger.reskin.utils

import android.graphics.drawable.GradientDrawable

object BgChangeUtils {
    /** A linear gradient from startColor to endColor along orientation. */
    @JvmStatic
    fun getGradientColor(startColor: Int, endColor: Int, orientation: GradientDrawable.Orientation): GradientDrawable =
        GradientDrawable(orientation, intArrayOf(startColor, endColor))

    /** A radial gradient from the centre outwards through colors. */
    @JvmStatic
    fun getRadialGradientBackground(colors: IntArray): GradientDrawable =
        GradientDrawable().apply {
            this.colors = colors
            gradientType = GradientDrawable.RADIAL_GRADIENT
            gradientRadius = 600f
        }
}
