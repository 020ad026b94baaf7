package g3.example.components.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.TextView;

import g3.example.activity.CropCartoonActivity;

/**
 * The crop before cartoon and style transfer: as CropFragment, but the crop starts on the largest
 * centred square and its size in pixels is shown in two text views.
 */
public class CropCartoonFragment extends CropFragment {

    /**
     * For the system, which rebuilds the fragment when the screen is recreated.
     */
    public CropCartoonFragment() {
    }

    public CropCartoonFragment(CropCartoonActivity activity, CropPreset preset, Uri uri) {
        super(activity, preset, uri);
    }

    public void setInitialCropRectSquas(Bitmap bitmap, TextView txtWidth, TextView txtHeight) {
        if (cropView == null) return;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        cropView.setOnCropRectChangeListener((width, height) -> {
            txtWidth.setText(String.valueOf(width));
            txtHeight.setText(String.valueOf(height));
        });
        cropView.setCropRect(new Rect(left, top, left + size, top + size));
    }
}
