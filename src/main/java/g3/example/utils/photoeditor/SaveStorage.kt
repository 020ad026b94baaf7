/*
 * Writes bitmaps and downloaded response bodies to shared storage. On Android 10 and above it uses
 * MediaStore entries; below that, images go to a public directory file and downloads are skipped.
 * saveImageToStorage reports a content Uri and savingFunction reports a resolved file path.
 * savingFunction uses its own context argument, not the constructor's.
 */
package g3.example.utils.photoeditor

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.libpackfonts.FontManagerUtils
import mylibsutil.util.FileUtils
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class SaveStorage(private val context: Context) {

    /**
     * JPG and PNG are the only MIME types that saveImageToStorage compresses for.
     */
    companion object {
        const val FORMAT_TYPE_JPG = "image/jpeg"
        const val FORMAT_TYPE_PNG = "image/png"
        const val FORMAT_FILTER = ".png"
        const val FORMAT_FILE_SAVE = ".jpg"
    }

    private fun saveImageToStorage(
        bitmap: Bitmap,
        filename: String = "screenshot.png",
        mimeType: String = FORMAT_TYPE_JPG,
        directory: String = Environment.DIRECTORY_PICTURES,
        folderName: String = Environment.DIRECTORY_PICTURES,
        mediaContentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        pathSuccsee: (uri: Uri) -> Unit,
    ) {
        val outputStream: OutputStream?
        var savedUri: Uri? = null
        // On Q and above the entry is placed under Pictures/folderName. A null insert or output
        // stream returns without writing or calling back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + folderName)
            }
            val resolver = context.contentResolver
            val uri = context.contentResolver.insert(mediaContentUri, contentValues) ?: return
            outputStream = resolver.openOutputStream(uri) ?: return
            // The callback runs after the bitmap is written, and only on Q and above.
            savedUri = uri
        } else {
            val imageDirectory =
                Environment.getExternalStoragePublicDirectory(directory).absolutePath
            val image = File(imageDirectory, filename)
            outputStream = FileOutputStream(image)
        }
        // Quality 100 is the highest JPEG setting; PNG is lossless, so the quality value does not
        // affect it. use closes the stream once writing is done.
        if (mimeType == FORMAT_TYPE_JPG)
            outputStream.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        else if (mimeType == FORMAT_TYPE_PNG)
            outputStream.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        savedUri?.let { pathSuccsee.invoke(it) }
    }

    fun savingFunction(
        body: ResponseBody,
        filename: String,
        context: Context,
        downloadSuccess: (path: String) -> Unit,
    ) {
        val inputStream: InputStream = body.byteStream()
        val resolver = context.contentResolver
        val contentValues = ContentValues()
        // Only Android 10 and above copies anything; below that the body is just closed and
        // downloadSuccess is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //for android 10
            contentValues.put(MediaStore.DownloadColumns.DISPLAY_NAME, filename)
            contentValues.put(MediaStore.DownloadColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DOWNLOADS + FontManagerUtils.FOLDER_SAVE_PHOTO + "SaveZip/" )

            val uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
            var read = 0
            // For example, a 10,000-byte body may arrive as reads of 4096, 4096 and 1808 bytes
            // before read returns -1. Each write uses only the count just read, so stale buffer
            // bytes are not written.
            val maxBufferSize = 1024 * 4
            val buffers = ByteArray(maxBufferSize)
            if (uri != null) {
                // the input is drained even if no output stream could be opened
                resolver.openOutputStream(uri).use {
                    while (inputStream.read(buffers).also { read = it } != -1) {
                        it?.write(buffers, 0, read)
                    }
                    it?.flush()
                }

                val pathZip = FileUtils.getPath(context, uri)
                downloadSuccess.invoke(pathZip)
            }
        }
        // The body is closed on both SDK branches.
        body.close()
    }
}
