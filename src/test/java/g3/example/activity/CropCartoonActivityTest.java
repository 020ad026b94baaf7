/*
 * Checks the cartoon crop screen under Robolectric, reusing CropActivityTest's photo, wait and
 * crop-view helpers. The screen is built on the photo's file Uri, its size labels are read once
 * the crop view exists, and apply must return a 200x200 file.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import g3.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The crop before cartoon / style transfer as the editor opens it (goCropCartoonPhotoScreen,
 * request 1110): it starts on the largest centred square, shows its size, and apply returns that
 * square cropped from the 300x200 photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropCartoonActivityTest {

    @Test
    public void applyReturnsTheCentredSquare() throws Exception {
        File photo = CropActivityTest.photo300x200();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropCartoonActivity.class);
        intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(photo));
        CropCartoonActivity activity = Robolectric.buildActivity(CropCartoonActivity.class, intent).setup().get();
        CropActivityTest.waitFor("the crop view", () -> CropActivityTest.cropViewReady(activity));
        // The extra 100 ms of looper time lets the initial crop settle before the size labels are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // For a 300x200 photo the largest square is 200 on a side, shown as plain "200" in both
        // labels.
        assertEquals("200", ((TextView) activity.findViewById(R.id.txtSizeWidth)).getText().toString());
        assertEquals("200", ((TextView) activity.findViewById(R.id.txtSizeHeight)).getText().toString());

        // Apply is clicked without moving the crop, so the result is the initial square.
        activity.findViewById(R.id.cropApply).performClick();
        CropActivityTest.waitFor("the result", activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result path comes back under the same extra key that the free crop screen uses.
        Bitmap cropped = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("BUNDLE_KEY_PATH_FILE_CROP"));
        assertNotNull(cropped);
        assertEquals(200, cropped.getWidth());
        // Only the size is checked here, not which columns the square covers.
        assertEquals(200, cropped.getHeight());
    }
}
