package g3.modulepip.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object PIPBrushClient {
    /**
     * A Retrofit service on urlApi, which must end with "/", reading JSON with Gson and answering
     * with RxJava singles.
     */
    fun getClient(urlApi: String): PIPTheBrushDBInterface {
        return Retrofit.Builder()
            .baseUrl(urlApi)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(PIPTheBrushDBInterface::class.java)
    }
}
