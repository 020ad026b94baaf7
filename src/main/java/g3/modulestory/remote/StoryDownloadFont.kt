/*
 * Builds a new Retrofit service on each call to loadFont, fetches the font in one request and
 * writes the whole body to a file. The callback executor posts to the main looper, which is why
 * onSuccess and onError run on the main thread. A failed request, a reply that isn't successful, a
 * missing body or an error while writing all end in onError. Each call runs only one of the two
 * callbacks.
 */
package g3.modulestory.remote

import android.os.Environment
import android.os.Handler
import android.os.Looper

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

import g3.modulestory.utils.StoryConstant

/**
 * Downloads one font of a story template (linkFont, a full link; linkStart is the server's base)
 * into the story font folder of the external storage, under nameFont. onSuccess or onError runs
 * on the main thread.
 */
class StoryDownloadFont(
    private val linkStart: String,
    private val linkFont: String,
    private val nameFont: String,
    private val onSuccess: () -> Unit,
    private val onError: () -> Unit
) {
    private interface FontService {
        @GET
        fun download(@Url url: String): Call<ResponseBody>
    }

    fun loadFont() {
        // Retrofit rejects a base link whose path doesn't end in a slash. The @Url value is
        // resolved against the base, so a full link in linkFont replaces it.
        val service = Retrofit.Builder().baseUrl(linkStart)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build().create(FontService::class.java)
        service.download(linkFont).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    onError()
                    return
                }
                try {
                    val folder = File(Environment.getExternalStorageDirectory(), StoryConstant.STORY_FONT_FOLDER)
                    // mkdirs does nothing if the folder already exists, and writeBytes overwrites
                    // a file with the same name.
                    folder.mkdirs()
                    File(folder, nameFont).writeBytes(body.bytes())
                    onSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    onError()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                onError()
            }
        })
    }
}
