package g3.module.cartoonmodule.utils

import android.graphics.PorterDuff

/**
 * The blend modes a style is mixed onto the photo with, and their names, index for index.
 */
object PorterDuffXfermodeList {
    @JvmField
    val LIST_MODE = arrayOf(
        PorterDuff.Mode.OVERLAY,
        PorterDuff.Mode.MULTIPLY,
        PorterDuff.Mode.SCREEN,
        PorterDuff.Mode.DARKEN,
        PorterDuff.Mode.LIGHTEN,
        PorterDuff.Mode.ADD,
        PorterDuff.Mode.SRC_ATOP
    )

    @JvmField
    val LIST_MODE_VIEW = arrayOf("Overlay", "Multiply", "Screen", "Darken", "Lighten", "Add", "Normal")
}
