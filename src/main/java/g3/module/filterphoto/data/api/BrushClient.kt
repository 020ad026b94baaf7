package g3.module.filterphoto.data.api

import com.google.gson.GsonBuilder
import g3.module.filterphoto.data.filtersky.DataFilterSkyResponse
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Builds the storage API for a base URL (ending in "/").
 */
object BrushClient {
    @JvmStatic
    fun getClient(baseUrl: String): FilterApi {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(FilterApi::class.java)
    }

    /**
     * The parameter is the object path (with its query) relative to the base URL.
     */
    interface FilterApi {
        @GET
        fun getFilterSky(@Url parameter: String): Observable<DataFilterSkyResponse>
    }
}
