package g3.module.backgroundchanger.ui.dialog

import android.graphics.Bitmap

import java.io.File
import java.io.FileOutputStream

object BgUtils {
    /**
     * Writes the bitmap as a PNG named by the current time into dir (made if missing) and returns
     * the file's path.
     */
    @JvmStatic
    fun saveBitmapToDirReturnPath(bitmap: Bitmap, dir: String): String {
        val folder = File(dir)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val file = File(folder, "${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
