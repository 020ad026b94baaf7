package g3.module.modulesky.data.api

import g3.module.modulesky.data.entities.DataResponseSky
import g3.module.modulesky.data.entities.filterGpu.DataFilterResponse
import g3.module.modulesky.data.entities.filtersky.DataFilterSkyResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The storage's JSON lists. Each parameter is the object's path and query relative to the base URL
 * given to BrushClient, already URL-encoded (e.g. "o/API%2FSky%2Fsky.json?alt=media&token=...").
 */
interface TheBrushDBInterface {
    @GET
    fun getPopular(@Url parameter: String): Observable<DataResponseSky>

    @GET
    fun getFilterSky(@Url parameter: String): Observable<DataFilterSkyResponse>

    @GET
    fun getFilter(@Url parameter: String): Observable<DataFilterResponse>
}
