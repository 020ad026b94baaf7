/*
 * Checks the blur-background screen under Robolectric, from the menu's request through to its
 * saved picture. figure() and write() produce two PNGs with the same layout: an opaque photo, and
 * a cut-out where only the blue figure is opaque. The test starts the screen through
 * nextBlurBackground and answers the cut-out request the screen makes while being created with the
 * cut-out file's Uri. It then waits for the blurred background, clicks save and samples the saved
 * pixels. waitFor runs up to 600 rounds of 20 ms looper idling plus a 20 ms sleep, so about 12
 * seconds each of looper time and wall time.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import g3.example.R;
import mylibsutil.util.SharePrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The blur background screen as the menu opens it (nextBlurBackground, request 9000) on a photo of
 * a blue figure under a black band; the cut-out screen answers request 10001 with the figure alone
 * (Uri extra CUTOUT_EXTRA_RESULT). Save writes the picture and returns its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurBackgroundActivityTest {

    /**
     * Paints a 200x300 image: the background everywhere, the top 50 rows in top, and a 60x100 blue
     * rectangle from (70,100) to (130,200). SRC mode writes each colour as given, alpha included,
     * so Color.TRANSPARENT clears pixels instead of drawing nothing.
     */
    private static Bitmap figure(int top, int background) {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColor(background);
        canvas.drawRect(0, 0, 200, 300, paint);
        paint.setColor(top);
        canvas.drawRect(0, 0, 200, 50, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(70, 100, 130, 200, paint);
        return bitmap;
    }

    private static File write(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void saveWritesTheFigureOverTheBlurredPhotoAndReturnsItsPath() throws Exception {
        // The photo's black band ends at row 50 and white fills the rest, so a blur shows up as
        // grey values around the band's edge.
        File photo = write(figure(Color.BLACK, Color.WHITE), "photo.png");
        File cutout = write(figure(Color.TRANSPARENT, Color.TRANSPARENT), "cutout.png");
        SharePrefUtils.init(RuntimeEnvironment.getApplication());
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        BlurBackgroundActivity.Companion.nextBlurBackground(menu, photo.getPath());
        ShadowActivity.IntentForResult opened = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(9000, opened.requestCode);

        BlurBackgroundActivity activity = Robolectric.buildActivity(BlurBackgroundActivity.class, opened.intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The cut-out request is already recorded when setup() returns, so the screen asks for it
        // while it is being created.
        ShadowActivity.IntentForResult cut = shadow.getNextStartedActivityForResult();
        assertEquals(10001, cut.requestCode);
        assertEquals(photo.getPath(), cut.intent.getStringExtra("path_intent"));
        // Delivers the cut-out as if the cut-out screen had returned RESULT_OK; the Uri points at
        // the PNG that is transparent everywhere except the figure.
        shadow.receiveResult(cut.intent, Activity.RESULT_OK,
                new Intent().putExtra("CUTOUT_EXTRA_RESULT", Uri.fromFile(cutout)));
        // Both conditions must hold: the loading layout is gone and the background ImageView has a
        // drawable.
        waitFor("the blurred photo", () -> activity.findViewById(R.id.layoutLoadingBlurBackground).getVisibility() == View.GONE
                && ((ImageView) activity.findViewById(R.id.imageBg)).getDrawable() != null);

        activity.findViewById(R.id.btnTopSaveBlurBackground).performClick();
        waitFor("the result", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR_BACKGROUND");
        assertNotNull(path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertEquals(200, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // (100,150) lies inside the figure's rectangle (70..130 by 100..200), so blue there shows
        // that the cut-out was laid over the background.
        assertTrue("the figure is kept", close(Color.BLUE, saved.getPixel(100, 150)));
        // (20,50) sits on the band's lower edge, left of the figure. A sharp edge would give red 0
        // or 255, so a value between 40 and 215 means black and white were mixed.
        int edge = Color.red(saved.getPixel(20, 50));
        assertTrue("the black/white edge behind the figure is blurred: " + edge, edge > 40 && edge < 215);
        // Row 290 is 240 rows below the edge, so even after blurring its red stays near 255.
        assertTrue("far from the edge the photo stays white", Color.red(saved.getPixel(20, 290)) > 235);
    }

    /**
     * Compares red, green and blue within 23 each and ignores alpha, allowing small shifts from
     * processing.
     */
    private static boolean close(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }
}
