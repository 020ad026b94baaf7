package g3.example.components.crop;

import android.graphics.Bitmap;

/**
 * Hears the cropped picture once a crop is done (on the main thread); null when the photo could
 * not be read.
 */
public interface OnCropListener {
    void OnCropComplete(Bitmap bitmap);
}
