/*
 * Builds a fresh Retrofit client for the given base address on each call, parsing JSON with Gson
 * and returning RxJava 2 Observables for TheBrushDBInterface.
 */
package g3.crophoto.libintroduction.data.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object BrushClient {
    fun getClient(urlApi: String): TheBrushDBInterface {
        return Retrofit.Builder()
            .baseUrl(urlApi)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TheBrushDBInterface::class.java)
    }
}
