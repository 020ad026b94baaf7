package mylibsutil.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown with the context given to init (the application context).
 */
public class T {
    private static Context context;

    public static void init(Context context) {
        T.context = context.getApplicationContext();
    }

    public static void show(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
