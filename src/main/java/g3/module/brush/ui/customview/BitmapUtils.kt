package g3.module.brush.ui.customview

import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapUtils {
    /**
     * Scales width and height separately to the new size; null stays null.
     */
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null) return null
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / bm.width, newHeight.toFloat() / bm.height)
        return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
    }
}
