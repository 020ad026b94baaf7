/*
 * Stateless Android bitmap helpers for scaling, masking, opacity and saving. Every drawing helper
 * works on a copy or a newly created bitmap, so the bitmaps passed in are left untouched. The
 * masking helpers all use the same pattern: they copy the source into a mutable bitmap, then draw
 * the mask over it with a Porter-Duff transfer mode.
 */
package g3.module.exposure.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.media.MediaScannerConnection
import android.os.Environment

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

object  BitmapUtils {

    /**
     * Height comes before width in the parameters. A non-positive target size returns the input
     * unchanged, and a null input returns null. For example, scaling 200x100 to width 100 and
     * height 50 gives factors of 0.5 and 0.5.
     */
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        var bm = bm
        if (newWidth > 0 && newHeight > 0) {
            if (bm == null)
                return bm

            val width = bm.width
            val height = bm.height

            // CREATE A MATRIX FOR THE MANIPULATION
            val matrix = Matrix()
            // RESIZE THE BIT MAP
            val scaleWidth = newWidth.toFloat() / width.toFloat()
            val scaleHeight = newHeight.toFloat() / height

            // "RECREATE" THE NEW BITMAP
            matrix.postScale(scaleWidth, scaleHeight)
            bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
        }
        return bm

    }


    fun maskBitmapDefault(bitmapDefault: Bitmap, bitmapMask: Bitmap, matrix: Matrix, modeDraw: PorterDuff.Mode, size: Int): Bitmap {
        val paint = Paint()

        val bitmapDefaultWithAlpha = bitmapDefault.copy(bitmapDefault.config, true)
        val canvas = Canvas(bitmapDefaultWithAlpha)
        canvas.drawBitmap(bitmapDefaultWithAlpha, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(modeDraw)
        // `Paint` alpha uses a 0 to 255 range, so `size` sets the strength of the mask draw.
        paint.alpha = size
        canvas.drawBitmap(bitmapMask, matrix, paint)
        return bitmapDefaultWithAlpha
    }

    fun adjustOpacity(bitmap: Bitmap, opacity: Int): Bitmap {
        // Drawing into a blank ARGB_8888 bitmap with a lowered paint alpha produces a translucent
        // copy. For example, an opacity of 128 gives roughly half alpha.
        val mutableBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        val canvas = Canvas(mutableBitmap)
        paint.alpha = opacity

        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return mutableBitmap
    }

    fun applyFilter(bitmapSrc: Bitmap, bitmapMask: Bitmap): Bitmap {
        val paint = Paint()
        val bitmapResult = bitmapSrc.copy(bitmapSrc.config, true)
        val canvas = Canvas(bitmapResult)
        canvas.drawBitmap(bitmapResult, 0f, 0f, paint)
        // With DST_IN, each source pixel is kept and scaled by the mask's alpha. The mask is drawn
        // at the origin without scaling, so only pixels it covers change.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(bitmapMask, 0f, 0f, paint)
        return bitmapResult
    }

    fun applyMode(bitmapSrc: Bitmap, bitmapMask: Bitmap): Bitmap {
        val paint = Paint()
        val bitmapResult = bitmapSrc.copy(bitmapSrc.config, true)
        val canvas = Canvas(bitmapResult)
        canvas.drawBitmap(bitmapResult, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(bitmapMask, 0f, 0f, paint)
        return bitmapResult
    }

    fun saveImage(image: Bitmap, context: Context) {

        val root = Environment.getExternalStorageDirectory()
        // The path is fixed, so each call overwrites the previous file.
        val mediaFile = File(root, ".g3Background/g3_filter.png")
        try {
            mediaFile.parentFile.mkdirs()
            FileOutputStream(mediaFile).use { image.compress(Bitmap.CompressFormat.JPEG, 60, it) }
            // Registers the file with the media scanner so it can be indexed. The completion
            // callback ignores its result.
            MediaScannerConnection.scanFile(context, arrayOf(mediaFile.toString()), null) { _, _ -> }

        } catch (e: FileNotFoundException) {
            // Only `FileNotFoundException` is caught. Other I/O failures propagate to the caller.
            e.printStackTrace()
        }
    }

}
