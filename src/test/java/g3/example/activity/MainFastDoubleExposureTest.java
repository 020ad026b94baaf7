package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static g3.example.activity.PhotoFrameActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import g3.example.R;
import g3.modulefastdoubleexposure.ui.G3FastDoubleExposure;
import g3.modulefastdoubleexposure.utils.FDEUtilsView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The fast double exposure as the menu starts it with two photos: a red square on the left of a
 * grey photo, and a blue square on the right of another grey photo. Row 0 of the grid lays the
 * second photo over the first, row 1 blends them with SCREEN; "edit" saves the preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFastDoubleExposureTest {
    private static final int GREY = Color.rgb(100, 100, 100);

    @Test
    public void savedBlendHoldsBothPhotosAndAnotherModeGivesAnotherBlend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(FDEUtilsView.INSTANCE.getPERMISSIONS());
        String origin = photo(app, "origin.png", Color.rgb(220, 0, 0), 0.25f);
        String overlay = photo(app, "overlay.png", Color.rgb(0, 0, 220), 0.75f);

        Bitmap normal = blendAndSave(origin, overlay, 0);
        Bitmap screen = blendAndSave(origin, overlay, 1);

        for (Bitmap saved : new Bitmap[] {normal, screen}) {
            int w = saved.getWidth(), h = saved.getHeight();
            // the first photo's red square and the second photo's blue square both show
            int red = saved.getPixel(w / 4, h / 2);
            int blue = saved.getPixel(w * 3 / 4, h / 2);
            assertTrue(hex(red), Color.red(red) > Color.blue(red) + 40 && Color.red(red) > Color.green(red) + 40);
            assertTrue(hex(blue), Color.blue(blue) > Color.red(blue) + 40 && Color.blue(blue) > Color.green(blue) + 40);
            // and neither photo alone: red is no longer pure first photo, blue no longer pure second
            assertTrue(hex(red), Color.blue(red) > 30);
            assertTrue(hex(blue), Color.red(blue) > 20);
        }
        // SCREEN brightens the grey where neither square is; the plain overlay keeps it grey
        int plain = normal.getPixel(normal.getWidth() / 2, normal.getHeight() / 8);
        int screened = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 8);
        assertTrue(hex(plain), Math.abs(Color.red(plain) - 100) < 15);
        assertTrue(hex(screened), Color.red(screened) > Color.red(plain) + 25);
    }

    private Bitmap blendAndSave(String origin, String overlay, int row) throws Exception {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        // the second blend opens through the module's own helper, which starts the app's screen
        if (row == 0) MainFastDoubleExposure.startActivity(origin, overlay, menu);
        else G3FastDoubleExposure.startActivity(origin, overlay, menu);
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(MainFastDoubleExposure.class.getName(), intent.getComponent().getClassName());
        MainFastDoubleExposure fde = Robolectric.buildActivity(MainFastDoubleExposure.class, intent).setup().get();
        RecyclerView list = fde.findViewById(R.id.fde_act_main_rv_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);

        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        editor.findViewById(R.id.fde_dialog_editor_layout_editor).performClick();
        waitFor(fde::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(fde).getResultCode());
        String path = shadowOf(fde).getResultIntent().getStringExtra("FDE_PATH_EDITOR");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(path, saved);
        return saved;
    }

    /** A grey 300x200 photo with a coloured square centred at (x * width, height / 2). */
    private static String photo(Application app, String name, int color, float x) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        Paint paint = new Paint();
        paint.setColor(color);
        new Canvas(bitmap).drawRect(300 * x - 50, 50, 300 * x + 50, 150, paint);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
