package g3.example.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import mylibsutil.util.SharePrefUtils;

/**
 * The pinch-to-zoom tutorial laid over the photo (its content comes from the layout). Once the
 * user has dismissed it (hideAndCache, or a tap on it), show leaves it hidden.
 */
public class TutPinchZoomOverlay extends FrameLayout {
    private static final String KEY_TUT_PINCH_ZOOM_SEEN = "KEY_TUT_PINCH_ZOOM_SEEN";

    public TutPinchZoomOverlay(Context context) {
        super(context);
        init();
    }

    public TutPinchZoomOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(v -> hideAndCache());
    }

    public void show() {
        if (!SharePrefUtils.getBoolean(KEY_TUT_PINCH_ZOOM_SEEN, false)) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void hideAndCache() {
        SharePrefUtils.putBoolean(KEY_TUT_PINCH_ZOOM_SEEN, true);
        hide();
    }
}
