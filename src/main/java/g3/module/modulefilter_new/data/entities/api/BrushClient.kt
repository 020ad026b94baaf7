package g3.module.modulefilter_new.data.entities.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object BrushClient {
    /**
     * A Retrofit service on urlApi, which must end with "/", reading JSON with Gson and answering
     * with RxJava singles.
     */
    fun getClient(urlApi: String): TheBrushDBInterface {
        return Retrofit.Builder()
            .baseUrl(urlApi)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(TheBrushDBInterface::class.java)
    }
}
