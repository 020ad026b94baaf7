package g3.module.exposure.ui.huawei

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtilsHuawei {
    /**
     * Decodes the image at path at exactly width x height: it is sub-sampled while it stays at
     * least that large, then scaled. Returns null when the file can't be decoded.
     */
    fun loadFromPath(activity: Activity, path: String, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sampleSize = 1
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        if (bitmap.width == width && bitmap.height == height) {
            return bitmap
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
