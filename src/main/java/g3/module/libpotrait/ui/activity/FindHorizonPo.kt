package g3.module.libpotrait.ui.activity

import android.graphics.Bitmap

/**
 * Tells whether the cut-out has a transparent part, i.e. whether a person was cut out of the photo.
 */
class FindHorizonPo {
    /**
     * Looks at every step-th pixel on every step-th row; true as soon as one is fully transparent.
     */
    fun isBitmapTransparent(bitmap: Bitmap, step: Int): Boolean {
        var y = 0
        while (y < bitmap.height) {
            var x = 0
            while (x < bitmap.width) {
                if (bitmap.getPixel(x, y) ushr 24 == 0) {
                    return true
                }
                x += step
            }
            y += step
        }
        return false
    }
}
