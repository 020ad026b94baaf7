/*
 * Receives a finished bitmap; DialogInputText passes null for blank text.
 */
package g3.example.interfaces;

import android.graphics.Bitmap;

public interface IBitmap {
    void onCompleted(Bitmap bitmap);
}
