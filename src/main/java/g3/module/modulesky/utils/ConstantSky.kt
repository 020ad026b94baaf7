package g3.module.modulesky.utils

import android.graphics.PorterDuff

/**
 * The blend modes the sky tab offers for drawing the sky over the photo.
 */
object ConstantSky {
    val PD_MODE_OVERLAY = PorterDuff.Mode.OVERLAY
    val PD_MODE_MULTIPLY = PorterDuff.Mode.MULTIPLY
    val PD_MODE_LIGHTEN = PorterDuff.Mode.LIGHTEN
    val PD_MODE_SCREEN = PorterDuff.Mode.SCREEN
    val PD_MODE_DARKEN = PorterDuff.Mode.DARKEN
    val PD_MODE_ADD = PorterDuff.Mode.ADD

    val modeOverlay = PD_MODE_OVERLAY
    val modeMultiply = PD_MODE_MULTIPLY
    val modeLIGHTEN = PD_MODE_LIGHTEN
    val modeSCREEN = PD_MODE_SCREEN
    val modeDARKEN = PD_MODE_DARKEN
    val modeADD = PD_MODE_ADD
}
