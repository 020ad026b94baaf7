/*
 * Runs the sky editor end to end on generated photos: a 200x200 grey PNG in a temp file, with a
 * red head and body drawn in when a figure is wanted, is opened from a bare activity through
 * MainSkyEditorActivity.startActivity or the sky module's SkyAppActivity helper. With a figure,
 * the test picks a served sky, sets opacity, saves, and compares fractional sample points of the
 * saved file with the served sky's centre colour and with red. Without one, it waits for the sheet
 * tagged "Ashwasni".
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static g3.example.activity.PhotoFrameActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import g3.example.R;
import g3.module.muduleskyhuawei.ui.activity.SkyAppActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the JVM's TLS, which trusts the content server's certificate (Conscrypt would look for Android's)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainSkyEditorActivityTest {
    /**
     * Fill of every generated photo; the points sampled as background start this grey and must
     * come out as the sky colour.
     */
    private static final int GREY = Color.rgb(128, 128, 128);

    @Test
    public void theChosenSkyReplacesTheBackgroundBehindTheFigure() throws Exception {
        MainSkyEditorActivity sky = start(photo(true));
        waitFor(() -> sky.findViewById(R.id.rlProgressLoadingSky).getVisibility() == View.GONE);
        // The sheet tagged "Ashwasni" is what the no-person test waits for; here, with the figure
        // present, it must be absent once loading ends.
        assertNull(sky.getSupportFragmentManager().findFragmentByTag("Ashwasni"));

        // The sky list comes from the content server; tile 2 is the second image of the free
        // "Blue" folder (tile 0 is "none").
        RecyclerView skies = sky.findViewById(R.id.rcApiSky);
        // findViewHolderForAdapterPosition returns null until row 2 is bound, so the click waits
        // for the list to fill.
        waitFor(() -> skies.findViewHolderForAdapterPosition(2) != null);
        View tile = skies.findViewHolderForAdapterPosition(2).itemView;
        tile.performClick();
        // Waiting on the tile's prLoadDataApi spinner lets the chosen sky finish loading before
        // opacity is set and the photo is saved.
        waitFor(() -> tile.findViewById(R.id.prLoadDataApi).getVisibility() == View.GONE);
        // Full opacity, the way the user sets it: the opacity row, then its slider.
        sky.findViewById(R.id.llOpacity).performClick();
        ((SeekBar) sky.findViewById(R.id.seekBarSky)).setProgress(100);

        sky.findViewById(R.id.btnSavePortrait).performClick();
        waitFor(sky::isFinishing);
        ShadowActivity shadow = shadowOf(sky);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // getEncodedPath turns the returned file URI into a path that FileInputStream can open.
        String path = SkyAppActivity.getUri(shadow.getResultIntent()).getEncodedPath();
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }

        int skyColour = skyColour();
        // Photo x 0.2 and 0.8 map to pixels 40 and 160, outside the body's 70 to 130, and y 0.2 is
        // pixel 40, above the head, so all four points are background.
        float[][] background = {{0.2f, 0.2f}, {0.8f, 0.2f}, {0.2f, 0.75f}, {0.8f, 0.75f}};
        for (float[] at : background) {
            assertNear(skyColour, pixel(saved, at[0], at[1]));
        }
        // (0.5, 0.8) is (100, 160), inside the body rectangle, and (0.5, 0.45) is (100, 90), the
        // head's centre; both must stay red under the new sky.
        assertNear(Color.RED, pixel(saved, 0.5f, 0.8f));
        assertNear(Color.RED, pixel(saved, 0.5f, 0.45f));
    }

    @Test
    public void aPhotoWithNoPersonShowsTheNoPersonSheet() throws Exception {
        // opened through the sky module's own helper, which starts the app's screen
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        SkyAppActivity.startActivityPhoto(photo(false).getAbsolutePath(), menu);
        Intent started = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(MainSkyEditorActivity.class.getName(), started.getComponent().getClassName());
        MainSkyEditorActivity sky = Robolectric.buildActivity(MainSkyEditorActivity.class, started).setup().get();
        // The sheet appears some time after creation and its view later still, so both are awaited
        // before btnOk is looked up.
        waitFor(() -> sky.getSupportFragmentManager().findFragmentByTag("Ashwasni") != null);
        Fragment sheet = sky.getSupportFragmentManager().findFragmentByTag("Ashwasni");
        waitFor(() -> sheet.getView() != null);
        assertNotNull(sheet.getView().findViewById(R.id.btnOk));
        assertFalse(sky.isFinishing());
    }

    /** Opens the editor as the menu does, with the photo at path. */
    private MainSkyEditorActivity start(File photo) {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        MainSkyEditorActivity.startActivity(photo.getAbsolutePath(), menu, "START_MENU");
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        // The menu's launch must use request code 100.
        assertEquals(100, started.requestCode);
        ActivityController<MainSkyEditorActivity> controller =
                Robolectric.buildActivity(MainSkyEditorActivity.class, started.intent).setup();
        assertFalse(controller.get().isFinishing());
        return controller.get();
    }

    /** A grey photo, with a red figure (head and body) standing at the bottom when figure is set. */
    private static File photo(boolean figure) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(GREY);
        if (figure) {
            Paint red = new Paint();
            red.setColor(Color.RED);
            // The head circle spans y 68 to 112 and the body starts at y 110, so the red shape is
            // one connected figure reaching the bottom edge.
            canvas.drawCircle(100, 90, 22, red);
            canvas.drawRect(70, 110, 130, 200, red);
        }
        File file = File.createTempFile("sky-photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The colour of the shape in the served sky image (Sky/Blue/2.jpg). */
    private static int skyColour() throws Exception {
        // The content.data system property names the directory holding the served files; if it is
        // unset, the path starts with the text "null" and opening fails.
        try (FileInputStream in = new FileInputStream(System.getProperty("content.data") + "/Sky/Blue/2.jpg")) {
            Bitmap image = BitmapFactory.decodeStream(in);
            return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        }
    }

    private static int pixel(Bitmap bitmap, float x, float y) {
        // Fractions scale to any saved size; the cast truncates, so 0.8 of 200 is pixel 160.
        return bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
    }

    private static void assertNear(int expected, int actual) {
        // Sums the three channel differences and ignores alpha; a pixel off by 13 in each channel
        // totals 39 and still passes.
        int difference = Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected #%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF),
                difference < 40);
    }
}
