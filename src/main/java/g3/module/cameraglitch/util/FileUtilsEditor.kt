/*
 * Writes a Bitmap into a named folder under the shared Pictures directory and reports where it
 * went. saveExternal joins the name and extension and passes them on to saveImageToStorage. On
 * Android Q and newer, saveImageToStorage inserts a MediaStore entry and writes through its
 * stream. On older versions it creates the folder and writes a plain file. The bitmap is
 * compressed at quality 100, and the callback receives the content Uri or the file path as a
 * string.
 */
package g3.module.cameraglitch.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

object FileUtilsEditor {

    const val FORMAT_FILE_SAVE = ".jpg"

    const val FORMAT_TYPE_JPG = "image/jpeg"

    const val FORMAT_TYPE_PNG = "image/png"

    fun saveExternal(
        bitmap: Bitmap,
        fileName: String,
        extention: String,
        type: String,
        folderName: String,
        context: Context,
        pathSuccessSave: (path: String) -> Unit
    ) {
        // The extension is appended as given, so "img_1" with ".jpg" becomes "img_1.jpg".
        val path = fileName + extention
        val external = Environment.DIRECTORY_PICTURES
        saveImageToStorage(bitmap, path, type, external, folderName, context, {
            pathSuccessSave(it.toString())
        })
    }

    private fun saveImageToStorage(
        bitmap: Bitmap,
        filename: String = "screenshot.png",
        mimeType: String = "image/jpeg",
        directory: String = Environment.DIRECTORY_PICTURES,
        folderName: String = Environment.DIRECTORY_PICTURES,
        context: Context,
        pathSuccess: (uri: Uri) -> Unit
    ) {
        val outputStream: OutputStream
        val file: File?
        val values: ContentValues?
        var savedUri: Uri? = null
        val folderPath: String =
            Environment.getExternalStoragePublicDirectory(directory).absolutePath + File.separator + folderName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Scoped storage: the image is written through a MediaStore entry
            values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // RELATIVE_PATH always starts with DIRECTORY_PICTURES rather than the directory
            // argument. For example, folderName "Glitch" gives Pictures/Glitch.
            values.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + folderName
            )
            val contentResolver = context.contentResolver
            // If the insert or opening the stream returns null, the method returns without calling
            // pathSuccess.
            val uri =
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
            outputStream = contentResolver.openOutputStream(uri) ?: return
            savedUri = uri
        } else {
            File(folderPath).mkdirs()
            file = File(folderPath, filename)
            outputStream = FileOutputStream(file)
        }
        // Only an exact "image/jpeg" selects JPEG, and any other mimeType is written as PNG. use
        // closes the stream after compress.
        val compressed = if (mimeType == FORMAT_TYPE_JPG) {
            outputStream.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        } else {
            outputStream.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }

        // Below Q, the callback receives folderPath plus filename parsed as a Uri, whatever
        // compress returned. On Q and newer, it runs only when compress succeeded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val uri: Uri = Uri.parse("$folderPath/$filename")
            pathSuccess(uri)
        }
        if (compressed) savedUri?.let { pathSuccess(it) }
    }
}
