/*
 * Runs the free crop screen under Robolectric and holds the helpers that the other crop and blur
 * tests reuse. photo300x200 writes the test photo, waitFor idles the main looper until a condition
 * holds, and cropViewReady tells when the crop fragment in frameCrop has its crop view. start()
 * builds the screen on a file Uri and waits for that view before a test clicks a ratio, apply or
 * cancel. The recreate test checks that the fragment the system rebuilds gets a crop view again.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import g3.example.R;
import g3.example.components.crop.CropFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The crop screen as the editor opens it (goCropPhotoScreen: BUNDLE_KEY_URI_CROP = the photo's
 * file URI, request 111) on a 300x200 photo: green in the middle 200 columns, red at the sides.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /**
     * Red fill, then green clipped to columns 50..249, so columns 0..49 and 250..299 stay red. The
     * file is crop.png in the cache dir and each call overwrites it.
     */
    static File photo300x200() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        canvas.clipRect(50, 0, 250, 200);
        canvas.drawColor(Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs up to 500 rounds of 20 ms looper idling plus a 10 ms sleep (about 10 s of looper time
     * and 5 s of wall time) before failing with the given description. The sleep lets background
     * threads make progress between idles.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The activity must be a FragmentActivity or the cast throws. Returns false while the fragment
     * is absent, of another type, or still without its crop view.
     */
    static boolean cropViewReady(Activity activity) {
        Fragment fragment = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.frameCrop);
        return fragment instanceof CropFragment && ((CropFragment) fragment).getCropView() != null;
    }

    private static CropActivity start(File photo) throws InterruptedException {
        // Granted before the activity is built, so the permission is in place during setup().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(photo));
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        waitFor("the crop view", () -> cropViewReady(activity));
        // Adds 100 ms of looper time after the view appears, so that posted work runs before a
        // test clicks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void squareRatioCropsTheMiddle200x200() throws Exception {
        CropActivity activity = start(photo300x200());
        // The ratio list's first child is a view group; its first child is clicked as the 1:1
        // option.
        ViewGroup ratios = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.listRatio)).getChildAt(0);
        ratios.getChildAt(0).performClick(); // "1 : 1"
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.cropApply).performClick();
        // Apply is not assumed to finish at once, so the test waits on isFinishing.
        waitFor("the result", activity::isFinishing);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("BUNDLE_KEY_PATH_FILE_CROP"));
        assertNotNull(cropped);
        // On a 300x200 photo the largest 1:1 area is 200x200; centred, it spans columns 50..249,
        // which is exactly the green block.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // x=2 and x=197 lie near the crop's left and right edges, so any red column taken from the
        // sides would fail there.
        for (int x : new int[]{2, 100, 197}) {
            int p = cropped.getPixel(x, 100);
            assertTrue("only the green middle is kept at x=" + x, Color.green(p) > 200 && Color.red(p) < 60);
        }
    }

    @Test
    public void recreatedScreenKeepsItsCropView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(photo300x200()));
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        waitFor("the crop view", () -> cropViewReady(controller.get()));
        // as after a rotation: the system rebuilds the shown crop fragment
        controller.recreate();
        // Calls controller.get() again because recreate replaces the activity instance, and the
        // old instance would not hold the rebuilt fragment.
        waitFor("the crop view again", () -> cropViewReady(controller.get()));
    }

    @Test
    public void cancelReturnsNothing() throws Exception {
        CropActivity activity = start(photo300x200());
        activity.findViewById(R.id.cropCancel).performClick();
        // Checked straight after the click, with no looper idle in between.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
