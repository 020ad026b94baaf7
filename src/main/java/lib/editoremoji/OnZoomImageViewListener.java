package lib.editoremoji;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told about the touches on a ZoomImageView: every raw event, then the finger going down and up.
 */
public interface OnZoomImageViewListener {
    void onTouch(View view, MotionEvent event);

    void onTouchDown();

    void onTouchUp();
}
