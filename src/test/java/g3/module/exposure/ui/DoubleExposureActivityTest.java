package g3.module.exposure.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import g3.example.R;
import g3.module.exposure.utils.ExposureUtils;
import g3.module.exposure.utils.UtilView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The double exposure screen as the menu opens it (ExposureUtils) with a photo of a grey figure on
 * white. The first overlay of the server's list (DoubleExposure/Forest/1.jpg, a coloured disc on
 * white) is laid over it in SCREEN mode; "save" writes the picture and answers with its Uri.
 * OpenGL does not run under Robolectric: GPUImageView.capture() hands back the image the view was
 * given, unfiltered (the grey figure looks the same with the screen's grayscale filter).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = DoubleExposureActivityTest.ShadowGPUImageView.class,
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class DoubleExposureActivityTest {
    private static final int FIGURE = Color.rgb(120, 120, 120);

    @Test
    public void savedPictureBlendsThePhotoWithTheServersOverlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(UtilView.INSTANCE.getPERMISSIONS());
        // the device has OpenGL ES 2.0 (GPUImage asks before it builds its view)
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gl);
        String photo = photo(app);
        Bitmap overlayFile = BitmapFactory.decodeFile("stubs/content-server/data/DoubleExposure/Forest/1.jpg");
        int overlay = overlayFile.getPixel(overlayFile.getWidth() / 2, overlayFile.getHeight() / 2);

        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        ExposureUtils.startDoubleExposure(photo, menu);
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        DoubleExposureActivity screen = Robolectric.buildActivity(DoubleExposureActivity.class, intent).setup().get();
        View draw = screen.findViewById(R.id.overlayDraw);
        // the photo is processed and the overlay has arrived: its disc shows above the figure
        waitFor(() -> screen.findViewById(R.id.prLoadPath).getVisibility() == View.GONE
                && near(overlay, pixel(draw, 0.5f, 0.2f)));

        screen.findViewById(R.id.rlSave).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Uri uri = ExposureUtils.getUri(shadowOf(screen).getResultIntent());
        Bitmap saved = BitmapFactory.decodeFile(uri.getPath());
        assertNotNull(String.valueOf(uri), saved);

        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        String at = String.format("centre #%08X, overlay #%08X", centre, overlay);
        // neither the figure alone nor the overlay alone, but the two screened together
        assertTrue(at, !near(FIGURE, centre));
        assertTrue(at, !near(overlay, centre));
        assertTrue(at, near(screen(FIGURE, overlay), centre));
        // above the figure, inside the disc, the overlay alone
        assertTrue(at, near(overlay, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 5)));
    }

    /** A white 300x300 photo with a grey 150x150 figure in the middle. */
    private static String photo(Application app) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(FIGURE);
        new Canvas(bitmap).drawRect(75, 75, 225, 225, paint);
        File file = new File(app.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static int pixel(View view, float x, float y) {
        if (view.getWidth() == 0 || view.getHeight() == 0) return Color.TRANSPARENT;
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel((int) (view.getWidth() * x), (int) (view.getHeight() * y));
    }

    private static int screen(int a, int b) {
        return Color.rgb(255 - (255 - Color.red(a)) * (255 - Color.red(b)) / 255,
                255 - (255 - Color.green(a)) * (255 - Color.green(b)) / 255,
                255 - (255 - Color.blue(a)) * (255 - Color.blue(b)) / 255);
    }

    private static boolean near(int expected, int actual) {
        return Color.alpha(actual) > 200
                && Math.abs(Color.red(expected) - Color.red(actual)) < 30
                && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    /** Runs the main looper (Glide, Retrofit and Rx answer there) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** OpenGL does not render here: a capture is the image the view was given, unfiltered. */
    @Implements(GPUImageView.class)
    public static class ShadowGPUImageView extends ShadowViewGroup {
        @RealObject private GPUImageView real;

        @Implementation
        protected Bitmap capture() {
            GPUImage image = ReflectionHelpers.getField(real, "gpuImage");
            Bitmap current = ReflectionHelpers.getField(image, "currentBitmap");
            return current.copy(Bitmap.Config.ARGB_8888, true);
        }
    }
}
