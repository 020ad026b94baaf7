package g3.module.libadjustment.ui.customview

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

/**
 * Turns the adjustment sliders into a paint whose colour filter applies them all at once, in the
 * order exposure, contrast, brightness, saturation, hue. The neutral values are brightness 50,
 * contrast 1.0, exposure 0.0, hue 100 and saturation 100 (the sliders run from 0 to 100).
 */
class AdjustmentView {

    /**
     * brightness: 0..100, each step from 50 shifts every channel by 2.55 (±127.5 at the ends).
     * contrast: a factor around mid-grey 128. exposure: stops, each one doubles or halves the light.
     * hue: 0..100, a turn of 3.6 degrees per step away from 100. saturation: percent of colour kept.
     */
    fun getAdjustmentFull(
        brightness: Float,
        contrast: Double,
        exposure: Double,
        hue: Int,
        saturation: Int
    ): Paint {
        val matrix = ColorMatrix()

        val gain = Math.pow(2.0, exposure).toFloat()
        matrix.postConcat(scale(gain))

        val c = contrast.toFloat()
        val shift = 128f * (1f - c) + (brightness - 50f) * 2.55f
        matrix.postConcat(
            ColorMatrix(
                floatArrayOf(
                    c, 0f, 0f, 0f, shift,
                    0f, c, 0f, 0f, shift,
                    0f, 0f, c, 0f, shift,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )

        val sat = ColorMatrix()
        sat.setSaturation(saturation / 100f)
        matrix.postConcat(sat)

        val degrees = (hue - 100) * 3.6f
        if (degrees != 0f) matrix.postConcat(hueRotation(degrees))

        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        return paint
    }

    private fun scale(gain: Float) = ColorMatrix(
        floatArrayOf(
            gain, 0f, 0f, 0f, 0f,
            0f, gain, 0f, 0f, 0f,
            0f, 0f, gain, 0f, 0f,
            0f, 0f, 0f, 1f, 0f
        )
    )

    /**
     * Rotation of the colour around the grey axis, with the luminance weights 0.213, 0.715, 0.072.
     */
    private fun hueRotation(degrees: Float): ColorMatrix {
        val rad = Math.toRadians(degrees.toDouble())
        val cos = Math.cos(rad).toFloat()
        val sin = Math.sin(rad).toFloat()
        val lr = 0.213f
        val lg = 0.715f
        val lb = 0.072f
        return ColorMatrix(
            floatArrayOf(
                lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0f, 0f,
                lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * (-0.283f), 0f, 0f,
                lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
            )
        )
    }
}
