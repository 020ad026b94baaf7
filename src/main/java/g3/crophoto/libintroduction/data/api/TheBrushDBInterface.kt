package g3.crophoto.libintroduction.data.api

import g3.crophoto.libintroduction.data.entities.IntroducRespone
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface TheBrushDBInterface {
    // parameter is the object path and query after the base address, already URL-encoded.
    @GET("{parameter}")
    fun getIntro(@Path(value = "parameter", encoded = true) parameter: String): Observable<IntroducRespone>
}
