package lib.mylibutils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tap callback of UtilLibAnimKotlin's touch effects: the view and the touch event that ended the
 * tap.
 */
public interface OnCustomClickListener {
    void OnCustomClick(View v, MotionEvent event);
}
