/*
 * Builds a flat grey 200x200 PNG in the cache, opens MainStyleTransfer from a bare activity
 * through its static helper, and drives it: wait for the photo, pick the first style, wait for the
 * styled input, save, and wait for the screen to finish. The saved file is then sampled for pixels
 * that moved away from the starting grey.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import g3.module.cartoonmodule.CartoonActivity;
import g3.module.cartoonmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Style transfer as the editor opens it (MainStyleTransfer.startActivityIntent with the cropped
 * photo, request 1996): a style picked and saved returns the photo with the style mixed in under
 * KEY_RETURN_PHOTO_TRANSFERRED.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStyleTransferTest {

    @Test
    public void savedStyleIsMixedIntoThePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(128, 128, 128));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "style.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the screen is built, so the permission is already held while it starts
        // up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        MainStyleTransfer.startActivityIntent(editor, file.getPath());
        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CartoonActivity.RESULT_INTENT, opened.requestCode);
        MainStyleTransfer activity = Robolectric.buildActivity(MainStyleTransfer.class, opened.intent).setup().get();
        // Advances the main looper's clock by 1.1 s so work the screen posts with a delay runs
        // before the waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        CropActivityTest.waitFor("the photo", () -> ((ImageView) activity.findViewById(R.id.imgCustomMix)).getDrawable() != null);

        RecyclerView styles = activity.findViewById(R.id.rvStyle);
        // Row 0 must already be bound here, since findViewHolderForAdapterPosition is used without
        // a wait.
        styles.findViewHolderForAdapterPosition(0).itemView.performClick();
        CropActivityTest.waitFor("the style", () -> ((ImageView) activity.findViewById(R.id.imgInput)).getDrawable() != null);
        activity.findViewById(R.id.imgSave).performClick();
        CropActivityTest.waitFor("the result", activity::isFinishing);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The extra holds a file path; decodeFile returns null for a missing or unreadable file,
        // which assertNotNull then reports.
        Bitmap result = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("KEY_RETURN_PHOTO_TRANSFERRED"));
        assertNotNull(result);
        assertEquals(200, result.getWidth());
        int changed = 0;
        // A 10 pixel step gives 20 by 20 = 400 samples; a sample counts as changed when its summed
        // channel distance from 128 grey exceeds 60, and more than 40 of them, a tenth, must
        // change.
        for (int y = 0; y < 200; y += 10) {
            for (int x = 0; x < 200; x += 10) {
                int p = result.getPixel(x, y);
                if (Math.abs(Color.red(p) - 128) + Math.abs(Color.green(p) - 128) + Math.abs(Color.blue(p) - 128) > 60) changed++;
            }
        }
        assertTrue("the style changes the photo: " + changed + " of 400 samples", changed > 40);
    }
}
