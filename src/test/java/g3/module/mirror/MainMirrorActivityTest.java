/*
 * Checks the mirror screen by feeding it a photo with a dark left half and a light right half and
 * inspecting the saved output. mirrorAndSave opens the screen from a bare host activity,
 * optionally taps a mirror entry, presses apply and decodes the file named in the result intent.
 * The test calls it twice, with the default mirror and with the third entry, and compares the two
 * outputs.
 */
package g3.module.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import g3.example.activity.MainMirrorActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMirrorActivityTest {

    /** Starts the screen as MenuActivity.nextMirror does, optionally taps a mirror, saves. */
    private Bitmap mirrorAndSave(String path, int mirrorPosition) {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code is read back from the recorded start, so the starter must forward it
        // unchanged.
        MainMirrorActivity.Companion.start(menu, 1811, path, "START_PHOTO_EDIT");
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1811, started.requestCode);

        MainMirrorActivity mirror = Robolectric.buildActivity(MainMirrorActivity.class, started.intent).setup().get();
        // Idling the main looper lets work posted during setup, such as binding the list, finish
        // before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // A negative position skips the tap and saves with the mirror the screen selects on
        // opening.
        if (mirrorPosition >= 0) {
            RecyclerView list = mirror.findViewById(R.id.recyclerView);
            list.findViewHolderForAdapterPosition(mirrorPosition).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        mirror.findViewById(R.id.btnApply).performClick();

        // There is no wait after apply: the result and the file must already exist when
        // performClick returns.
        assertEquals(Activity.RESULT_OK, shadowOf(mirror).getResultCode());
        String output = shadowOf(mirror).getResultIntent().getStringExtra("EXTRA_IMAGE_PATH_OUTPUT");
        Bitmap saved = BitmapFactory.decodeFile(output);
        assertNotNull(saved);
        return saved;
    }

    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    @Test
    public void defaultMirrorReflectsTheLeftHalfAndRightMirrorDiffers() throws Exception {
        // Dark left half with a red square near its left edge, light right half.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 30, 30));
        canvas.drawRect(0, 0, 100, 200, paint);
        paint.setColor(Color.rgb(230, 230, 230));
        canvas.drawRect(100, 0, 200, 200, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(10, 80, 50, 120, paint);
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "mirror_in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap left = mirrorAndSave(file.getAbsolutePath(), -1);
        int w = left.getWidth(), h = left.getHeight();
        // The output size is not fixed, only near-square and wider than 50, so every probe below
        // is a fraction of w and h.
        assertTrue(w > 50 && Math.abs(w - h) <= 2);
        int dark = Color.rgb(30, 30, 30), light = Color.rgb(230, 230, 230);
        // Left half as in the photo, right half its reflection: the red square shows on both edges
        // and no light pixel is left.
        assertTrue(near(left.getPixel(w * 3 / 20, h / 2), Color.RED));
        assertTrue(near(left.getPixel(w - 1 - w * 3 / 20, h / 2), Color.RED));
        // 35% across lies in the dark strip between the square and the middle, on each side.
        assertTrue(near(left.getPixel(w * 7 / 20, h / 2), dark));
        assertTrue(near(left.getPixel(w - 1 - w * 7 / 20, h / 2), dark));
        // At y = h/8, above the square's rows, the upper right is dark as well, so the whole right
        // half is the reflection.
        assertTrue(near(left.getPixel(w * 3 / 4, h / 8), dark));

        // Third mirror entry keeps the right half: light all over, unlike the first save.
        Bitmap right = mirrorAndSave(file.getAbsolutePath(), 2);
        assertTrue(near(right.getPixel(w * 3 / 20, h / 2), light));
        assertTrue(near(right.getPixel(w * 3 / 4, h / 2), light));
        // The right-edge probe that showed red in the first save must differ now, proving the
        // third entry changes the output.
        assertTrue(!near(right.getPixel(w - 1 - w * 3 / 20, h / 2), left.getPixel(w - 1 - w * 3 / 20, h / 2)));
    }
}
