package g3.example.utils.photoeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper

/**
 * Reads a photo off the UI thread and hands it to the callback on the UI thread (null when it
 * could not be read).
 */
class LoadDataBitmap {

    fun readBitmap(context: Context, path: String, onLoaded: (Bitmap?) -> Unit) {
        read(onLoaded) { BitmapFactory.decodeFile(path) }
    }

    fun readBitmap(context: Context, uri: Uri, onLoaded: (Bitmap?) -> Unit) {
        val resolver = context.applicationContext.contentResolver
        read(onLoaded) {
            if (uri.scheme == null || uri.scheme == "file") {
                BitmapFactory.decodeFile(uri.path)
            } else {
                resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            }
        }
    }

    private fun read(onLoaded: (Bitmap?) -> Unit, decode: () -> Bitmap?) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val bitmap = try {
                decode()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            handler.post { onLoaded(bitmap) }
        }.start()
    }
}
