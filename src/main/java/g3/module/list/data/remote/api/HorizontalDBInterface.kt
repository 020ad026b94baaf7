package g3.module.list.data.remote.api

import g3.module.list.data.entities.DataResponseHorizontal
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The storage API: the parameter is the object path (with its query) relative to the base URL.
 */
interface HorizontalDBInterface {
    @GET
    fun getPopular(@Url parameter: String): Observable<DataResponseHorizontal>
}
