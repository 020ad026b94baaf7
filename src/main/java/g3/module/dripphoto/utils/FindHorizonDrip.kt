package g3.module.dripphoto.utils

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Tells a cut-out (a person on a cleared background) from an image that is not one.
 */
class FindHorizonDrip {
    /**
     * Looks at every step-th pixel of every step-th row: true when some are fully transparent and
     * some are not, false for an image with no cleared background or with nothing left on it.
     */
    fun isBitmapTransparent(bitmap: Bitmap, step: Int): Boolean {
        var transparent = false
        var visible = false
        for (y in 0 until bitmap.height step step) {
            for (x in 0 until bitmap.width step step) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 0) transparent = true else visible = true
                if (transparent && visible) return true
            }
        }
        return false
    }
}
