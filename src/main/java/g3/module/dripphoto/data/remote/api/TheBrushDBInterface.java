package g3.module.dripphoto.data.remote.api;

import g3.module.dripphoto.data.entities.DripResponse;
import io.reactivex.Observable;
import retrofit2.http.GET;

public interface TheBrushDBInterface {
    /**
     * The drip and background lists, a storage object under BrushClient's base URL.
     */
    @GET("o/API%2Fdrip.json?alt=media&token=YOUR_DOWNLOAD_TOKEN")
    Observable<DripResponse> getPopularDrip();
}
