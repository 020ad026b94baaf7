package g3.module.module_camera.data.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object BrushClient {
    /**
     * A service for the storage at baseUrl (which ends with "/"), reading JSON with Gson and
     * answering RxJava observables.
     */
    @JvmStatic
    fun getClient(baseUrl: String): TheBrushDBInterface {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(TheBrushDBInterface::class.java)
    }
}
