package g3.example.interfaces;

import android.graphics.Bitmap;

/**
 * Progress of an image download: started, percent done, the image, or failure.
 */
public interface OnLoadImageFromURL {
    void onStart(String url);

    void onDownloadProgress(int percent);

    void onCompleted(Bitmap bitmap);

    void onFail();
}
