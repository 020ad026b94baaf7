package g3.module.exposure.ui

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Tells whether the segmentation found a background to remove.
 */
class FindHorizonDouble {

    /**
     * True when the bitmap has fully transparent pixels, looking at every step-th pixel of every
     * step-th row.
     */
    fun isBitmapTransparent(bitmap: Bitmap, step: Int): Boolean {
        for (y in 0 until bitmap.height step step) {
            for (x in 0 until bitmap.width step step) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 0) return true
            }
        }
        return false
    }
}
