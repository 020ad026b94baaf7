package g3.example.utils.data.api

import g3.example.utils.entities.DataListBackgroundClassic
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The storage API: the parameter is the object path (with its query) relative to the base URL.
 */
interface TheDBInterface {
    @GET
    fun getShapeSky(@Url parameter: String): Single<DataListBackgroundClassic>
}
