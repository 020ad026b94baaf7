package g3.module.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import g3.example.activity.MainAutoBackgroundChanger;
import g3.module.backgroundchanger.ui.dialog.BGChangeNormalDialog;
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The background changer as the menu starts it: a photo of a blue figure on white goes in, the
 * cut-out screen answers (request 10001) with the figure on transparency, the user picks the
 * server's "Nature" background category and its first image, and shares. The saved file keeps the
 * figure and shows the server image behind it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundChangerTest {
    private static final int W = 200, H = 300;
    private File photo;
    private File cutout;

    @Before
    public void setUp() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        BGChangeNormalDialog.Companion.setPATH_FILE_SAVE_SHARE_PHOTO(new File(dir, "share").getPath() + "/");
        BgBackgroundUtils.bitmapBackground = null;
        photo = write(figure(Color.WHITE), new File(dir, "photo.png"));
        cutout = write(figure(Color.TRANSPARENT), new File(dir, "cutout.png"));
    }

    /** A blue figure (x 70..130, y 100..200) on the given background. */
    private static Bitmap figure(int background) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background, android.graphics.PorterDuff.Mode.SRC);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(70, 100, 130, 200, paint);
        return bitmap;
    }

    private static File write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tvCateName);
            if (name != null && text.contentEquals(name.getText())) return row;
        }
        return null;
    }

    @Test
    public void serverBackgroundGoesBehindTheFigureAndIsSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAutoBackgroundChanger.class);
        intent.putExtra("PATH", photo.getPath());
        ActivityController<MainAutoBackgroundChanger> controller = Robolectric.buildActivity(MainAutoBackgroundChanger.class, intent).setup();
        Activity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // the screen loads the photo and asks the cut-out screen for the person
        waitFor("the cut-out request", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cut = shadow.getNextStartedActivityForResult();
        assertEquals(10001, cut.requestCode);
        assertEquals(photo.getPath(), cut.intent.getStringExtra("path_intent"));
        shadow.receiveResult(cut.intent, Activity.RESULT_OK,
                new Intent().putExtra("CUTOUT_EXTRA_RESULT", Uri.fromFile(cutout)));

        // the categories arrive from the content server; open the list and pick "Nature"
        RecyclerView categories = activity.findViewById(R.id.recyclerViewCate);
        waitFor("the background categories", () -> {
            if (categories.getVisibility() != View.VISIBLE) activity.findViewById(R.id.btnPicCamera).performClick();
            return rowWithText(categories, "Thiên nhiên") != null;
        });
        rowWithText(categories, "Thiên nhiên").performClick();

        RecyclerView detail = activity.findViewById(R.id.recyclerViewDetail);
        waitFor("the Nature backgrounds", () -> detail.getChildCount() == 2);
        detail.getChildAt(0).performClick();

        // the dialog previews the server background behind the person, then shares
        waitFor("the preview dialog", () -> ShadowDialog.getLatestDialog() instanceof BGChangeNormalDialog
                && BgBackgroundUtils.bitmapBackground != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bgChangeDialogllShare).performClick();
        waitFor("the result", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("BGCHANGE_TYPE_CLICK_SHARE", result.getStringExtra("BGCHANGE_TYPE_CLICK"));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("BGCHANGE_PATH_SHARE"));
        assertNotNull(saved);
        assertEquals(W, saved.getWidth());
        assertEquals(H, saved.getHeight());
        // the figure is kept
        assertEquals(Color.BLUE, saved.getPixel(100, 150));
        // beside it, where the photo was white, is the server image's shape (its centre colour)
        Bitmap server = BitmapFactory.decodeFile("stubs/content-server/data/Background/Nature/1.jpg");
        int expected = server.getPixel(64, 64);
        int got = saved.getPixel(40, 150);
        assertNotEquals(Color.WHITE, got);
        assertTrue("background pixel " + Integer.toHexString(got) + " vs server " + Integer.toHexString(expected),
                close(expected, got));
    }

    private static boolean close(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }
}
