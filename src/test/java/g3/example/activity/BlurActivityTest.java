/*
 * Drives the blur screen under Robolectric from the point where an editor starts it for a result.
 * start() paints and saves a striped photo, grants the image-read permission, has a plain activity
 * call startBlurActivityForResult with request 103, and builds BlurActivity from the intent that
 * call recorded. Each test then works on that live screen: apply is checked by sampling pixel rows
 * of the saved picture, cancel by the result code and intent, and pinching by feeding hand-built
 * two-finger MotionEvents through the overlay's parent. The waits borrow CropActivityTest.waitFor,
 * which idles the main looper until a condition holds.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import g3.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The blur screen as the editor opens it (BlurActivity.startBlurActivityForResult, request 103) on
 * a photo of black and white stripes: the saved picture's blurred background has far less contrast
 * than the stripes; cancel returns nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurActivityTest {

    /**
     * Builds a fresh screen for each test; the only thing the tests share is the cache file
     * stripes.png, which each call overwrites.
     */
    private static BlurActivity start() throws Exception {
        Bitmap stripes = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stripes);
        canvas.drawColor(Color.WHITE);
        Paint black = new Paint();
        // Black bars 8 pixels wide every 16 pixels (x=0..8, 16..24, up to 288..296), so any
        // 16-pixel run of a row holds both full black and full white before blurring.
        for (int x = 0; x < 300; x += 16) canvas.drawRect(x, 0, x + 8, 200, black);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stripes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The permission is granted before the screen exists, so it is already in place when
        // setup() runs the screen's creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        BlurActivity.startBlurActivityForResult(editor, file.getPath(), 103);
        // Robolectric only records the started intent and does not launch it; the request code is
        // checked so that a change to the editor's request constant shows up here.
        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(103, opened.requestCode);
        return Robolectric.buildActivity(BlurActivity.class, opened.intent).setup().get();
    }

    @Test
    public void applyReturnsThePhotoOverItsBlurredCopy() throws Exception {
        BlurActivity activity = start();
        CropActivityTest.waitFor("the blurred photo",
                () -> ((ImageView) activity.findViewById(R.id.image_blur_photo)).getDrawable() != null);

        activity.findViewById(R.id.btn_blur_apply).performClick();
        CropActivityTest.waitFor("the result", activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR"));
        assertNotNull(saved);
        // The top rows show only the blurred background (the sharp copy sits in the middle).
        int min = 255, max = 0;
        // Row 3 of the saved picture: with stripes of 8 black and 8 white, a blur wider than one
        // stripe pulls every red value toward the middle, so the spread max-min falls under 100
        // instead of 255.
        for (int x = 0; x < saved.getWidth(); x++) {
            int v = Color.red(saved.getPixel(x, 3));
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        assertTrue("blurred stripes keep little contrast: " + min + ".." + max, max - min < 100);
        int sharpMin = 255, sharpMax = 0;
        // The middle half of the centre row (for a width of 300, x from 75 to 224) crosses about
        // nine stripe pairs of the sharp copy, so a spread above 200 shows that the copy was not
        // blurred.
        for (int x = saved.getWidth() / 4; x < saved.getWidth() * 3 / 4; x++) {
            int v = Color.red(saved.getPixel(x, saved.getHeight() / 2));
            sharpMin = Math.min(sharpMin, v);
            sharpMax = Math.max(sharpMax, v);
        }
        assertTrue("the copy in the middle keeps the stripes: " + sharpMin + ".." + sharpMax, sharpMax - sharpMin > 200);
    }

    @Test
    public void cancelReturnsNothing() throws Exception {
        BlurActivity activity = start();
        // The assertions run right after the click without idling the looper, so cancel must
        // finish the activity on the click itself.
        activity.findViewById(R.id.btn_blur_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void pinchingTheSharpCopyScalesItWithTheFingers() throws Exception {
        BlurActivity activity = start();
        CropActivityTest.waitFor("the blurred photo",
                () -> ((ImageView) activity.findViewById(R.id.image_blur_photo)).getDrawable() != null);
        View overlay = activity.findViewById(R.id.root_overlay);
        ViewGroup parent = (ViewGroup) overlay.getParent();
        float x = overlay.getLeft() + overlay.getWidth() / 2f;
        float y = overlay.getTop() + overlay.getHeight() / 2f;

        // The first finger goes down 40 pixels left of the overlay's centre, in the parent's
        // coordinates, because events are sent through parent.dispatchTouchEvent.
        parent.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 40, y));
        // Pointer index 1 is packed into the action (ACTION_POINTER_DOWN with 1 shifted by
        // ACTION_POINTER_INDEX_SHIFT), so the second finger lands 40 pixels right of centre,
        // giving a starting distance of 80.
        parent.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                x - 40, y, x + 40, y));
        // the fingers move to twice their distance and hold there
        for (int move = 0; move < 3; move++) {
            // Each move puts the fingers 160 apart, twice the starting 80, so the expected scale
            // is 160/80 = 2. Repeating the same move three times checks that the scale stays at 2
            // instead of compounding to 4 or 8.
            parent.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 80, y, x + 80, y));
            assertEquals("scale after move " + move, 2f, overlay.getScaleX(), 0.01f);
        }
    }

    /**
     * Takes x,y pairs in pointer order; an odd trailing value is dropped by the integer division.
     * Pointer ids equal their index, which is what the pointer-index bits in the action refer to.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same. There is no meta state, button state, edge flags
        // or device id, precision is 1 on both axes, and the source is the touchscreen.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
