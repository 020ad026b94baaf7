package g3.modulepip.api

import g3.modulepip.entities.PIPDataFilterSkyResponse
import g3.modulepip.entities.PIPDataResponsePIP
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The JSON files of the PIP module. The parameter is the file's path and query, relative to the
 * client's base URL.
 */
interface PIPTheBrushDBInterface {
    @GET
    fun getPip(@Url parameter: String): Single<PIPDataResponsePIP>

    @GET
    fun getFilterSky(@Url parameter: String): Single<PIPDataFilterSkyResponse>
}
