/*
 * Checks the motion effect by dragging the figure to the right and counting the copies in the
 * saved image. The test draws one narrow figure, opens the motion screen from a bare host and
 * waits until the image view takes the photo's aspect ratio. It then sends a down-move-up drag
 * starting on the figure and presses save with raw touch events. Along the row through the figure
 * it expects a copy at each of COPIES evenly spaced steps, background halfway between them, and
 * background one step past the end.
 */
package g3.module.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import g3.example.activity.MainMotionActivity;
import g3.module.motion.module.MotionModule;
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
public class MainMotionActivityTest {
    /** The photo: a narrow figure (x 40..60) on a plain background. */
    private static final int PHOTO_W = 300;
    /**
     * Middle of the figure's x range 40..60, in photo pixels; multiplied by scale it becomes a
     * touch x.
     */
    private static final int FIGURE_CENTRE = 50;
    /** The copies on the first tab (the density bar's start). */
    private static final int COPIES = 6;

    @Test
    public void savedMotionRepeatsTheFigureAlongTheDraggedTrail() throws Exception {
        Bitmap photo = Bitmap.createBitmap(PHOTO_W, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(CutOutFlow.BACKGROUND);
        Paint paint = new Paint();
        paint.setColor(CutOutFlow.FIGURE);
        canvas.drawRect(40, 70, 60, 130, paint);
        File file = CutOutFlow.write(photo, new File(RuntimeEnvironment.getApplication().getCacheDir(), "motion.png"));

        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        MainMotionActivity.startActivityIntent(menu, file.getPath());
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1996, started.requestCode);
        MainMotionActivity motion =
                Robolectric.buildActivity(MainMotionActivity.class, started.intent).setup().get();
        View image = motion.findViewById(R.id.layoutImageMotion);
        // the frame takes the photo's proportions after the first layout
        CutOutFlow.waitFor("image sized", () -> image.getWidth() > 0
                && Math.abs(image.getHeight() * PHOTO_W - image.getWidth() * 200) < 2 * PHOTO_W);

        // Touch coordinates and the saved-image probes both use this photo-to-view scale, so the
        // saved image is expected at the view's size.
        float scale = image.getWidth() / (float) PHOTO_W;
        // For a 300-wide view (scale 1) the drag is 180, from x 50 to 230, and the past-the-trail
        // probe at 50+180+30 = 260 still fits.
        float drag = image.getWidth() * 0.6f;
        float y = 100 * scale;
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, FIGURE_CENTRE * scale, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, FIGURE_CENTRE * scale + drag, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, FIGURE_CENTRE * scale + drag, y, 0));
        View save = motion.findViewById(R.id.btnSaveMotion);
        // Save gets a down/up pair rather than performClick, so the button's own touch handling
        // runs.
        save.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 5, 5, 0));
        save.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(motion.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(motion).getResultCode());

        // where MenuActivity reads the result of request 1996
        String path = shadowOf(motion).getResultIntent().getStringExtra(MotionModule.INTERNAL_STORAGE_FILE_MOTION);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The drag moved only along x, so the probe row is the scaled line through the figure's
        // middle.
        int row = Math.round(y);
        float step = drag / COPIES;
        assertTrue("the figure", differs(saved.getPixel(Math.round(FIGURE_CENTRE * scale), row)));
        for (int k = 1; k <= COPIES; k++) {
            int copy = Math.round(FIGURE_CENTRE * scale + k * step);
            // Each gap is half a step before its copy: with scale 1 and step 30, copy 1 is at x 80
            // and its gap at 65, which is 15 from both copies while the figure is only 20 wide.
            int gap = Math.round(FIGURE_CENTRE * scale + (k - 0.5f) * step);
            assertTrue("copy " + k + " at x " + copy, differs(saved.getPixel(copy, row)));
            assertTrue("gap before copy " + k + " at x " + gap, !differs(saved.getPixel(gap, row)));
        }
        assertTrue("nothing past the trail", !differs(saved.getPixel(Math.round(FIGURE_CENTRE * scale + drag + step), row)));
    }

    /** Whether the pixel is not the photo's background. */
    private static boolean differs(int c) {
        int b = CutOutFlow.BACKGROUND;
        // The absolute channel differences are summed; a total above 30 counts as not background.
        return Math.abs(Color.red(c) - Color.red(b)) + Math.abs(Color.green(c) - Color.green(b))
                + Math.abs(Color.blue(c) - Color.blue(b)) > 30;
    }
}
