/*
 * Builds the Retrofit service for TheDBInterface, which parses JSON with Gson and returns RxJava 2
 * Singles.
 */
package g3.example.utils.data.api

import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the storage API for a base URL (ending in "/").
 */
object FilterClient {
    /**
     * Lets Java code call FilterClient.getClient directly, without going through INSTANCE.
     */
    @JvmStatic
    fun getClient(baseUrl: String): TheDBInterface {
        // Each call builds a new Retrofit instance and a new service.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(TheDBInterface::class.java)
    }
}
