package g3.module.border.utils

import android.graphics.Bitmap
import android.graphics.Matrix

class BitmapUtil {
    /**
     * Scales the bitmap to exactly newWidth x newHeight; a size below 1 gives the bitmap back
     * unscaled.
     */
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap {
        val bitmap = bm!!
        if (newHeight <= 0 || newWidth <= 0) return bitmap
        val matrix = Matrix()
        matrix.postScale(newWidth / bitmap.width.toFloat(), newHeight / bitmap.height.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
