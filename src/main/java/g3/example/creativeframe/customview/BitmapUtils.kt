package g3.example.creativeframe.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    /**
     * The bitmap laid on white, so its transparent parts come out white.
     */
    fun getBitmapWhite(bitmap: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    /**
     * Writes the bitmap as a new JPEG under the app's files folder and hands its path back.
     */
    fun saveFileInternalMain(context: Context, bitmap: Bitmap, saveSuccess: (path: String) -> Unit) {
        val file = File(context.filesDir, "creative_frame_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        saveSuccess.invoke(file.absolutePath)
    }

    /**
     * The background with the layer (scaled to the background's size) drawn over it only where
     * the background is not transparent.
     */
    fun maskBitmapIn(bitmapBackground: Bitmap, bitmapLayer: Bitmap): Bitmap {
        val result = bitmapBackground.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        Canvas(result).drawBitmap(bitmapLayer, null, Rect(0, 0, result.width, result.height), paint)
        return result
    }
}
