package g3.module.muduleskyhuawei.huawei

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.FileInputStream

object BitmapUtilsHuawei {
    /**
     * Decodes the image at path upright (its EXIF orientation applied) and scaled to exactly
     * width x height, the size the caller already shows it at. Null when the file can't be decoded.
     */
    @JvmStatic
    fun loadFromPath(activity: Activity, path: String, width: Int, height: Int): Bitmap? {
        return try {
            val rotation = when (ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
            )) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            FileInputStream(path).use { BitmapFactory.decodeStream(it, null, bounds) }
            // Upright size of the file, then the largest power-of-two step that keeps it at least
            // as big as the target.
            val fileWidth = if (rotation % 180 == 0) bounds.outWidth else bounds.outHeight
            val fileHeight = if (rotation % 180 == 0) bounds.outHeight else bounds.outWidth
            var sample = 1
            while (fileWidth / (sample * 2) >= width && fileHeight / (sample * 2) >= height) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val decoded = FileInputStream(path).use { BitmapFactory.decodeStream(it, null, options) }
                ?: return null
            val matrix = Matrix()
            matrix.postRotate(rotation.toFloat())
            val upright = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
            Bitmap.createScaledBitmap(upright, width, height, true)
        } catch (e: Exception) {
            null
        }
    }
}
