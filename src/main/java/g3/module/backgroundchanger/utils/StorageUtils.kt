package g3.module.backgroundchanger.utils

import android.content.Context
import android.graphics.Bitmap

import java.io.File
import java.io.FileOutputStream

object StorageUtils {
    /**
     * Writes the bitmap as a PNG into the app's private files folder and returns its path.
     */
    @JvmStatic
    fun saveImageToInternalStorage(context: Context, bitmap: Bitmap): String {
        val file = File(context.filesDir, "bgchange_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
