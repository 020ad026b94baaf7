package mylibsutil.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read by init from the given context's display metrics.
 */
public class SCREEN {
    public static int width;
    public static int height;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
