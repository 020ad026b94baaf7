package mylibsutil.myinterface;

import android.graphics.Bitmap;

/**
 * Result of an image load by ExtraUtils.displayImage or ExtraUtils.downloadImage. Only the loaded
 * bitmap must be handled; a failed or cleared load is ignored unless overridden.
 */
public interface IOnResourceReady {
    void OnResourceReady(Bitmap bitmap);

    default void onLoadFailed() {
    }

    default void onLoadCleared() {
    }
}
