/*
 * Builds a new Retrofit client on each call; its TheBrushDBInterface calls return RxJava 2
 * observables with JSON bodies parsed by Gson.
 */
package g3.dustscratchfilter.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object BrushClient {
    /**
     * Retrofit rejects a baseUrl whose path does not end in a slash.
     */
    fun getClient(baseUrl: String): TheBrushDBInterface {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TheBrushDBInterface::class.java)
    }
}
