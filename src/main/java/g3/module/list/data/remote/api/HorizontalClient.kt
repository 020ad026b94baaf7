/*
 * Each call builds a new Retrofit instance with a Gson converter and an RxJava2 call adapter, so
 * getPopular returns an Observable of the parsed DataResponseHorizontal. Nothing is kept between
 * calls.
 */
package g3.module.list.data.remote.api

import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the storage API for a base URL (ending in "/").
 */
object HorizontalClient {
    @JvmStatic
    fun getClient(baseUrl: String): HorizontalDBInterface {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(HorizontalDBInterface::class.java)
    }
}
