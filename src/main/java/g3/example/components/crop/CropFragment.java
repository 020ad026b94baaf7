package g3.example.components.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import g3.example.activity.CropActivity;

/**
 * Holds the crop view of the crop screen for one shape: it shows the photo at the given file URI
 * and reports the crop to the screen (its OnCropListener).
 */
public class CropFragment extends Fragment {
    private static final String ARG_PRESET = "ARG_PRESET";
    private static final String ARG_URI = "ARG_URI";
    private OnCropListener onCropListener;
    private CropImageViewOptions options;
    protected CropView cropView;

    /**
     * For the system, which rebuilds the fragment when the screen is recreated.
     */
    public CropFragment() {
    }

    public CropFragment(CropActivity activity, CropPreset preset, Uri uri) {
        this((OnCropListener) activity, preset, uri);
    }

    protected CropFragment(OnCropListener onCropListener, CropPreset preset, Uri uri) {
        this.onCropListener = onCropListener;
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRESET, preset);
        args.putParcelable(ARG_URI, uri);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shape and photo are read from the arguments, which the system keeps when it rebuilds
        // the fragment; a rebuilt fragment takes the screen as its listener, as the screen gave it.
        CropPreset preset = (CropPreset) requireArguments().getSerializable(ARG_PRESET);
        Uri uri = requireArguments().getParcelable(ARG_URI);
        if (onCropListener == null) onCropListener = (OnCropListener) requireActivity();
        cropView = new CropView(inflater.getContext());
        cropView.setCropShape(preset);
        cropView.setOnCropListener(onCropListener);
        cropView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        applyOptions();
        return cropView;
    }

    public CropView getCropView() {
        return cropView;
    }

    public void setCropImageViewOptions(CropImageViewOptions options) {
        this.options = options;
        applyOptions();
    }

    private void applyOptions() {
        if (cropView == null || options == null) return;
        cropView.setAspectRatio(options.aspectRatio.first, options.aspectRatio.second);
        cropView.setFixedAspectRatio(options.fixAspectRatio);
    }

    /**
     * The crop starts on the whole photo (the given bitmap is the photo as decoded by the screen).
     */
    public void setInitialCropRect(Bitmap bitmap) {
        if (cropView == null) return;
        cropView.setCropRect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        applyOptions();
    }
}
