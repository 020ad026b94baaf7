/*
 * Drives the photo blender with solid-colour photos and checks the pixels that come out. The first
 * test starts MainBlenderActivity the way a caller does, with two photo paths. It waits for the
 * first shape to load, taps save, and reads back the saved file named in the result intent. The
 * second test feeds bitmaps straight into BlenderModuleReskin and draws the ShapeViewBlender into
 * a bitmap. Both tests expect the second photo inside the shape and the first outside it.
 */
package g3.libblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import g3.example.activity.MainBlenderActivity;
import g3.libblender.customview.ShapeViewBlender;
import g3.libblender.module.BlenderModule;
import g3.libblender.module.BlenderModuleReskin;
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
public class MainBlenderActivityTest {
    /**
     * The two colours differ by far more than assertNear's tolerance of 20 per channel, so a pixel
     * matches at most one of them.
     */
    private static final int BELOW = Color.rgb(40, 60, 200);
    private static final int ABOVE = Color.rgb(220, 40, 40);

    @Test
    public void savedBlendHoldsTheSecondPhotoInsideTheShapeAndTheFirstAroundIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String below = photo(app, "below.png", BELOW);
        String above = photo(app, "above.png", ABOVE);
        // A bare activity stands in for the caller, so that its shadow can capture the started
        // intent and request code.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        MainBlenderActivity.startActivityIntent(menu, below, above);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1995, started.requestCode);

        MainBlenderActivity blender =
                Robolectric.buildActivity(MainBlenderActivity.class, started.intent).setup().get();
        ShapeViewBlender view = blender.findViewById(R.id.customPhotoBlender);
        // The shape loads asynchronously; saving before getBitmap() is non-null would have no
        // shape to blend.
        CutOutFlow.waitFor("first shape loaded", () -> view.getBitmap() != null);
        // A touch pair rather than performClick, so the button is reached through its touch
        // handling.
        tap(blender.findViewById(R.id.btnSaveBlender));
        assertTrue(blender.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(blender).getResultCode());

        // where MenuActivity reads the result of request 1995
        String path = shadowOf(blender).getResultIntent().getStringExtra(BlenderModule.INTERNAL_STORAGE_FILE_BLENDER);
        Bitmap saved = BitmapFactory.decodeFile(path);
        int w = saved.getWidth();
        int h = saved.getHeight();
        // the first shape is a disc in the middle
        assertNear(ABOVE, saved.getPixel(w / 2, h / 2));
        // The pixels (3, 3) and (w - 4, h - 4) are corners that lie outside the central disc.
        assertNear(BELOW, saved.getPixel(3, 3));
        assertNear(BELOW, saved.getPixel(w - 4, h - 4));
    }

    @Test
    public void reskinModuleDrawsBothPhotosItIsGiven() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShapeViewBlender view = new ShapeViewBlender(host);
        // Only the ShapeViewBlender is inspected; the other views are fresh throwaways that just
        // fill the parameters.
        new BlenderModuleReskin(host).viewConfig(new ImageView(host), new LinearLayout(host), new LinearLayout(host), view,
                new RecyclerView(host), new ProgressBar(host), solid(BELOW), solid(ABOVE));
        CutOutFlow.waitFor("first shape loaded", () -> view.getBitmap() != null);
        // The view is never attached to a window, so it is laid out by hand at 200 x 200 before
        // drawing.
        view.layout(0, 0, 200, 200);
        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertNear(ABOVE, shown.getPixel(100, 100));
        assertNear(BELOW, shown.getPixel(3, 3));
    }

    /**
     * Sends ACTION_DOWN and then ACTION_UP 50 ms later, both at (5, 5) in the view's own
     * coordinates.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Writes a solid 200 x 200 bitmap to the cache directory and returns the path that the blender
     * is started with.
     */
    private static String photo(Application app, String name, int color) throws Exception {
        return CutOutFlow.write(solid(color), new File(app.getCacheDir(), name)).getPath();
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Each RGB channel must be within 20; alpha is not compared. The failure message shows the
     * actual pixel as eight-digit ARGB hex.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(String.format("#%08X", actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 20
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 20
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 20);
    }
}
