package g3.example.creativeframe.data.api

import g3.example.creativeframe.data.entities.DataCreativeFrame
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The creative frame list. The parameter is the object's path and query relative to the base URL
 * given to CreativeClient, already URL-encoded ("o/API%2Fnew_framev1.json?alt=media&token=...").
 */
interface CreativeFrameInterface {
    @GET
    fun getCreateFrame(@Url parameter: String): Observable<DataCreativeFrame>
}
