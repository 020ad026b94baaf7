package mylibsutil.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Called from onDestroy: detaches the drawables of the activity's views from those views, so
     * a drawable kept elsewhere (cache, static field) does not keep the destroyed activity alive.
     */
    public static void clearActivity(Activity activity) {
        View root = activity.getWindow() == null ? null : activity.getWindow().peekDecorView();
        if (root != null) unbindDrawables(root);
    }

    private static void unbindDrawables(View view) {
        Drawable background = view.getBackground();
        if (background != null) background.setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }
}
