package g3.module.module_camera.data.api

import g3.module.module_camera.data.entities.DataApi
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The camera stickers' JSON. The parameter is the object's path and query relative to the base URL
 * given to BrushClient, already URL-encoded.
 */
interface TheBrushDBInterface {
    @GET
    fun getApiData(@Url parameter: String): Observable<DataApi.Example>
}
