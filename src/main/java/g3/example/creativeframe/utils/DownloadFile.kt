package g3.example.creativeframe.utils

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * Downloads one file into the app's cache folder on a background thread. The callbacks run on
 * that thread: downloadSuccess with the saved file's path, downloadProgress with the percent
 * done (when the size is known), downloadFail when the file could not be fetched or written.
 */
class DownloadFile(
    private val context: Context,
    private val downloadSuccess: (path: String) -> Unit,
    private val downloadProgress: (percent: Int) -> Unit,
    private val downloadFail: () -> Unit
) {

    /** Saves url as <cache>/<name><extension>, replacing an earlier download of that name. */
    fun download(url: String, name: String, extension: String) {
        val file = File(context.cacheDir, name + extension)
        Thread {
            try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        downloadFail.invoke()
                        return@Thread
                    }
                    val total = body.contentLength()
                    var done = 0L
                    val buffer = ByteArray(8192)
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                done += read
                                if (total > 0) downloadProgress.invoke((done * 100 / total).toInt())
                            }
                        }
                    }
                }
                downloadSuccess.invoke(file.absolutePath)
            } catch (e: Exception) {
                downloadFail.invoke()
            }
        }.start()
    }
}
