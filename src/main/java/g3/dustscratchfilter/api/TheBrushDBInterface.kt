package g3.dustscratchfilter.api

import g3.dustscratchfilter.entities.DataResponseMDSF
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface TheBrushDBInterface {
    /**
     * parameterName is the object path and query relative to the client's base URL.
     */
    @GET
    fun getFilterSky(@Url parameterName: String): Observable<DataResponseMDSF>
}
