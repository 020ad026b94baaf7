/*
 * Builds one Retrofit client on first use. Gson decodes the JSON bodies, and RxJava2 makes each
 * call return an Observable.
 */
package g3.module.dripphoto.data.remote.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object BrushClient {
    private const val BASE_URL = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/"

    /**
     * lazy builds the client only once, on first access, and every caller then shares that
     * instance.
     */
    val client: TheBrushDBInterface by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(TheBrushDBInterface::class.java)
    }
}
