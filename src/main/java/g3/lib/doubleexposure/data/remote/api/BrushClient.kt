/*
 * Builds the Retrofit service for TheBrushDBInterface, which parses JSON with Gson and returns
 * RxJava 2 Observables.
 */
package g3.lib.doubleexposure.data.remote.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object BrushClient {
    fun getClient(baseUrl: String): TheBrushDBInterface {
        // A new Retrofit instance is built on each call.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(TheBrushDBInterface::class.java)
    }
}
