/*
 * Opens the spiral editor on its colour splash tab with CutOutFlow's red-on-green photo, saves
 * without changing anything, and reads the output path from shared preferences. The saved picture
 * must keep the figure near its red, while background probes must come out grey with middling
 * brightness, showing the background was desaturated rather than cleared.
 */
package lib.editoremoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;
import g3.module.pichmanwithhuawei.ui.CutOutFlow;
import java.io.File;
import lib.mylibutils.UtilLibSharePrefKotlin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpiralEditorActivityTest {

    @Test
    public void colourSplashKeepsTheFigureInColourAndTurnsTheBackgroundGrey() throws Exception {
        File photo = CutOutFlow.figurePhoto(RuntimeEnvironment.getApplication().getCacheDir());
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        // as MenuActivity.nextColorSplash starts it
        Intent intent = new Intent(menu, SpiralEditorActivity.class);
        intent.putExtra(SpiralEditorActivity.Companion.getKEY_PATH_FILE_EMOJI_EDITOR(), photo.getPath());
        intent.putExtra(SpiralEditorActivity.Companion.getKEY_TAB(), SpiralEditorActivity.Companion.getTAB_COLOR_SPLASH());
        // Started through startActivityForResult on the host, so the editor is built from the
        // recorded intent.
        menu.startActivityForResult(intent, 1010);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1010, started.requestCode);

        SpiralEditorActivity editor =
                Robolectric.buildActivity(SpiralEditorActivity.class, started.intent).setup().get();
        ImageView shown = editor.findViewById(R.id.imgSpiralPhoto);
        // The drawable appearing marks the end of loading; save is pressed only after that.
        CutOutFlow.waitFor("photo shown", () -> shown.getDrawable() != null);
        editor.findViewById(R.id.btnSaveSpiral).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // where MenuActivity reads the saved path for request 1010
        String path = UtilLibSharePrefKotlin.getString("PUT_EXTRA_SAVE_SUCCESS", "");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(150, saved.getWidth());
        // (75,100) is the figure's centre in the 150x200 photo.
        int figure = saved.getPixel(75, 100);
        assertTrue(String.format("figure #%08X", figure), near(CutOutFlow.FIGURE, figure));
        // Probes at the top-left, the bottom-right and left of the figure, all in the green area.
        for (int[] p : new int[][]{{5, 5}, {140, 190}, {20, 100}}) {
            int c = saved.getPixel(p[0], p[1]);
            String at = String.format("background (%d,%d) #%08X", p[0], p[1], c);
            // Grey here means the three channels sit within 10 of each other.
            assertTrue(at, Math.abs(Color.red(c) - Color.green(c)) < 10 && Math.abs(Color.green(c) - Color.blue(c)) < 10);
            // the grey keeps the green's brightness, it is not blank
            assertTrue(at, Color.green(c) > 60 && Color.green(c) < 200);
        }
    }

    /**
     * Allows a difference under 20 per channel; alpha is not compared.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 20 && Math.abs(Color.green(a) - Color.green(b)) < 20
                && Math.abs(Color.blue(a) - Color.blue(b)) < 20;
    }
}
