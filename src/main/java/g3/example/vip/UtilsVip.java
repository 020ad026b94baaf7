/*
 * Reads the screen width and sets fixed pixel sizes on views.
 */
package g3.example.vip;

import android.app.Activity;
import android.view.View;

/**
 * Sizes for the VIP dialog's views, in pixels.
 */
public class UtilsVip {

    public int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public void resizeViewByPixel(View view, int width, int height) {
        // Edits the view's current layout params in place, so the view must already have them;
        // requestLayout then applies the new size.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    public void resizeViewHeightByPixel(View view, int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }
}
