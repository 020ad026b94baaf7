package g3.lib.doubleexposure.data.remote.api;

import g3.lib.doubleexposure.data.entities.DataFilterResponse;
import g3.lib.doubleexposure.data.entities.DataResponse;
import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The double exposure lists, storage objects under BrushClient's base URL.
 */
public interface TheBrushDBInterface {
    /** The overlay folders. */
    @GET("o/API%2Fdouble_exposure.json?alt=media&token=YOUR_DOWNLOAD_TOKEN")
    Observable<DataResponse> getOverlayFolders();

    /** The background folders. */
    @GET("o/API%2Fbackground_double_exposure.json?alt=media&token=YOUR_DOWNLOAD_TOKEN")
    Observable<DataResponse> getBackgroundColor();

    /** The filters. */
    @GET("o/API%2Ffilter_double_exposure.json?alt=media&token=YOUR_DOWNLOAD_TOKEN")
    Observable<DataFilterResponse> getAllFilter();
}
