/*
 * Drives BrushActivity under Robolectric with native graphics. The first test starts it on a grey
 * photo, waits for the drawing area to fit the photo and for the server brushes to list, and picks
 * the "Leaf" brush. It draws a horizontal stroke, saves, and scans the saved image. The stroke row
 * must hold both Leaf images' centre colours, and rows near the top and bottom edges must stay the
 * photo's grey. The second test starts the screen on a photo file that was never written and
 * checks that Back closes it.
 */
package g3.module.brush;

import static g3.module.pichmanwithhuawei.ui.CutOutFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import g3.module.brush.utils.UtilsViewBrush;
import g3.module.pichmanwithhuawei.ui.CutOutFlow;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushActivityTest {
    /**
     * Mid grey, so the brush colours are easy to tell apart from the photo.
     */
    private static final int PHOTO = Color.rgb(128, 128, 128);

    @Test
    public void strokeIsSavedWithTheBrushPatternAlongIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap grey = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        grey.eraseColor(PHOTO);
        File photo = CutOutFlow.write(grey, new File(app.getCacheDir(), "photo.png"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrushActivity.Companion.startActivity(photo.getPath(), host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // 10101 is the request code a caller matches the result against.
        assertEquals(10101, started.requestCode);
        BrushActivity brush = Robolectric.buildActivity(BrushActivity.class, started.intent).setup().get();

        View drawing = brush.findViewById(R.id.rlDrawView);
        // Fitting replaces the MATCH_PARENT width with a fixed width, and the view must have been
        // laid out at that width before the stroke coordinates are taken from it.
        waitFor("photo fitted", () -> drawing.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT
                && drawing.getWidth() == drawing.getLayoutParams().width);
        RecyclerView brushes = brush.findViewById(R.id.rcIConBrush);
        // More than one row, because index 1 is tapped.
        waitFor("server brushes listed", () -> brushes.getChildCount() > 1);
        ((SeekBar) brush.findViewById(R.id.sbBrush)).setProgress(30); // brush size, read when a brush is picked
        brushes.getChildAt(1).performClick(); // "Leaf", a brush with its own colours
        View progress = brush.findViewById(R.id.rlProgress);
        // The progress view hides once the picked brush's images have loaded; a stroke drawn
        // earlier would have no pattern.
        waitFor("brush images loaded", () -> progress.getVisibility() == View.GONE);

        int width = drawing.getWidth();
        int y = drawing.getHeight() / 2;
        View brushView = brush.findViewById(R.id.brushView);
        // A stroke at mid height from x = 20 to width - 20 in 10 px moves, all with one timestamp.
        long time = SystemClock.uptimeMillis();
        brushView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 30; x <= width - 20; x += 10) {
            brushView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        brushView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, width - 20, y, 0));

        brush.findViewById(R.id.imgSave).performClick();
        waitFor("saved", brush::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(brush).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(UtilsViewBrush.getUri(shadowOf(brush).getResultIntent()).getPath());

        // The content.data property points at the content server's data folder; Leaf's two images
        // are 1.png and 2.png.
        File leaf = new File(System.getProperty("content.data"), "Brush/Leaf");
        int[] pattern = {centre(new File(leaf, "1.png")), centre(new File(leaf, "2.png"))};
        int[] found = new int[2];
        // Counts the pixels along the stroke row that match each Leaf image's centre colour; each
        // image must match at least 11 pixels.
        for (int x = 20; x < saved.getWidth() - 20; x++) {
            for (int i = 0; i < 2; i++) {
                if (near(saved.getPixel(x, y), pattern[i])) found[i]++;
            }
        }
        assertTrue("both brush images along the stroke: " + found[0] + ", " + found[1],
                found[0] > 10 && found[1] > 10);
        // Rows 2 and height - 3 are far from the mid-height stroke, so every fifth pixel there
        // must still be the photo's grey.
        for (int x = 0; x < saved.getWidth(); x += 5) {
            assertTrue("photo left away from the stroke", near(saved.getPixel(x, 2), PHOTO));
            assertTrue("photo left away from the stroke", near(saved.getPixel(x, saved.getHeight() - 3), PHOTO));
        }
    }

    @Test
    public void backAfterTheImageFailedToLoadClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // No file is ever written at this path, so loading the image fails.
        BrushActivity.Companion.startActivity(new File(app.getCacheDir(), "missing.png").getPath(), host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        BrushActivity brush = Robolectric.buildActivity(BrushActivity.class, intent).setup().get();

        brush.onBackPressed(); // no brush tools were built, so there is nothing to confirm
        assertTrue(brush.isFinishing());
    }

    /**
     * The centre pixel stands for a brush image's colour.
     */
    private static int centre(File image) {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Compares the summed RGB difference against 40; alpha is ignored.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }
}
