package g3.module.pichmanwithhuawei.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import g3.module.pichumanwithhuawei.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test steps shared by the cut-out, drip and brush tests: a photo made in code, the cut-out screen
 * driven as its callers start it, and waiting for the app's threads and the main looper.
 */
public final class CutOutFlow {
    public static final int FIGURE = Color.rgb(220, 30, 30);
    public static final int BACKGROUND = Color.rgb(40, 200, 60);

    private CutOutFlow() {
    }

    /** A red figure (the middle third across, the middle half down) on a plain green background. */
    public static File figurePhoto(File dir) throws Exception {
        Bitmap photo = Bitmap.createBitmap(150, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(BACKGROUND);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(FIGURE);
        canvas.drawRect(50, 50, 100, 150, paint);
        return write(photo, new File(dir, "figure.png"));
    }

    public static File write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper (and its frames) until the condition holds, at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Starts the cut-out screen as the menu does, waits for the cut-out, taps save and returns the
     * result intent.
     */
    public static Intent cutOut(Activity host, String path) throws InterruptedException {
        CutBackgroundHuaweiActivity.Companion.startActivity(path, host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        CutBackgroundHuaweiActivity cut =
                Robolectric.buildActivity(CutBackgroundHuaweiActivity.class, started.intent).setup().get();
        waitFor("cut-out shown", () -> cut.findViewById(R.id.pgCut).getVisibility() == View.GONE);
        cut.findViewById(R.id.imgSaveCut).performClick();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        return shadowOf(cut).getResultIntent();
    }
}
