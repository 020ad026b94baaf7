package g3.module.brush.data.remote.api

import g3.module.brush.data.entities.BrushResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface TheBrushDBInterface {
    /**
     * The brush list, a storage object under BrushClient's base URL.
     */
    @GET("o/API%2Fbrush.json?alt=media&token=YOUR_DOWNLOAD_TOKEN")
    fun getBrushList(): Observable<BrushResponse>
}
