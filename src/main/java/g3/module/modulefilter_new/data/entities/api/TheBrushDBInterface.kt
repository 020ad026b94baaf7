package g3.module.modulefilter_new.data.entities.api

import g3.module.modulefilter_new.data.entities.filtersky.DataFilterSkyResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Url

interface TheBrushDBInterface {
    /**
     * The filter list; parameter is the JSON file's path and query, relative to the base URL.
     */
    @GET
    fun getFilterSky(@Url parameter: String): Single<DataFilterSkyResponse>
}
