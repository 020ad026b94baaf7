package g3.module.exposure.utils

import android.graphics.PorterDuff

/**
 * The blend modes the overlay can be drawn with.
 */
object Constant {
    val SCREEN = PorterDuff.Mode.SCREEN
    val ADD = PorterDuff.Mode.ADD
    val DARKEN = PorterDuff.Mode.DARKEN
    val LIGHTEN = PorterDuff.Mode.LIGHTEN
    val OVERLAY = PorterDuff.Mode.OVERLAY
    val MULTIPLY = PorterDuff.Mode.MULTIPLY
}
