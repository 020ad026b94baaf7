package g3.example.utils.photoeditor

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import g3.example.AppConst
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the editor's bitmaps: into the app's own storage (work files), or into the public
 * Pictures/<folder> folder (saved photos, then made known to the gallery). onSaveFileMain hears the
 * path of each file written by saveFileMain.
 */
class FileUtilsEditor(private val context: Context, private val onSaveFileMain: (String) -> Unit) {

    /**
     * Android Q or later, where the app saves through saveExternal.
     */
    val isThanQ: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * The folder saveExternal writes the app's photos into, ending in "/".
     */
    fun getPathFolder(): String {
        return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            AppConst.FOLDER_SAVE_PHOTO).absolutePath + "/"
    }

    /**
     * A JPEG in the app's own storage; its path, or "" when it could not be written.
     */
    fun saveInternal(bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        val folder = File(context.filesDir, FOLDER_WORK)
        folder.mkdirs()
        val file = File(folder, "photo_" + System.currentTimeMillis() + FORMAT_JPG)
        return if (write(bitmap, file, Bitmap.CompressFormat.JPEG)) file.absolutePath else ""
    }

    /**
     * As saveInternal, then tells onSaveFileMain where the file is.
     */
    fun saveFileMain(bitmap: Bitmap?) {
        val path = saveInternal(bitmap)
        if (path.isNotEmpty()) {
            onSaveFileMain(path)
        }
    }

    /**
     * Writes the photo as Pictures/folder/name + extension (PNG for "image/png", JPEG otherwise),
     * has the gallery index it and hands its path to onSaved. Nothing is handed on when the file
     * could not be written.
     */
    fun saveExternal(
        bitmap: Bitmap,
        name: String,
        extension: String,
        mimeType: String,
        folder: String,
        onSaved: (String) -> Unit
    ) {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder)
        dir.mkdirs()
        val file = File(dir, name + extension)
        val format = if (mimeType == SaveStorage.FORMAT_TYPE_PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        if (!write(bitmap, file, format)) return
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf(mimeType), null)
        onSaved(file.absolutePath)
    }

    private fun write(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat): Boolean {
        return try {
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        private const val FOLDER_WORK = "editor"
        private const val FORMAT_JPG = ".jpg"
    }
}
