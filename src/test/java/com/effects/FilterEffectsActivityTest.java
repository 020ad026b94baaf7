/*
 * Writes a solid-colour 120x80 PNG to the cache directory and asks FilterEffectsActivity to start
 * itself from a bare activity with request code 112. It then builds the activity from the recorded
 * intent, taps the fourth entry of the effect list and the apply button, and pumps the main looper
 * until the activity finishes. The file named in the result extra is decoded, and its centre pixel
 * is compared with the inverted input colour.
 */
package com.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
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
 * The effect screen as the editor opens it (startEffectActivityForResult, request 112): the
 * negative effect applied returns the photo with its colours turned over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterEffectsActivityTest {

    @Test
    public void appliedEffectIsWorkedOnThePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        // A single colour makes every pixel's expected value the same, so one sampled pixel
        // suffices.
        photo.eraseColor(Color.rgb(200, 60, 30));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "effect.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        FilterEffectsActivity.startEffectActivityForResult(editor, file.getPath(), 112, "UA-00000000-0");
        // Robolectric records the start instead of launching it, so the test builds the activity
        // itself from the recorded intent.
        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(112, opened.requestCode);
        FilterEffectsActivity activity = Robolectric.buildActivity(FilterEffectsActivity.class, opened.intent).setup().get();

        ((ViewGroup) activity.findViewById(R.id.effect_list)).getChildAt(3).performClick(); // negative
        activity.findViewById(R.id.effect_apply).performClick();
        // Up to 300 rounds of 20 ms looper time and 10 ms of real sleep let background work reach
        // finish().
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap result = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra(FilterEffectsActivity.KEY_PHOTO_APPLY_FILTER_PATH));
        assertNotNull(result);
        assertEquals(120, result.getWidth());
        int p = result.getPixel(60, 40);
        // Each channel is expected at 255 minus the input, giving (55, 195, 225); a margin under
        // 12 per channel allows small deviations.
        assertTrue("negative of (200,60,30): " + Integer.toHexString(p),
                Math.abs(Color.red(p) - 55) < 12 && Math.abs(Color.green(p) - 195) < 12 && Math.abs(Color.blue(p) - 225) < 12);
    }
}
