/*
 * Runs the portrait screen end to end on CutOutFlow's red-on-green photo. It first checks that the
 * module's starter opens MainPortraitActivity, then builds the screen from a second start, picks
 * the no-frame entry and the second colour, saves, and decodes the file behind the result Uri. The
 * figure must stay exact in the middle, and the swatch's two colours, not the photo's green, must
 * show at the corners.
 */
package g3.module.libpotrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import g3.example.activity.MainPortraitActivity;
import g3.module.libpotrait.ui.activity.PortraitActivity;
import g3.module.libpotrait.ui.activity.PortraitReskinActivity;
import g3.module.pichmanwithhuawei.ui.CutOutFlow;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainPortraitActivityTest {

    /** The first swatch of define_color_portrait.json on the content server (colour list row 1). */
    private static final int START_OUTSIDE = Color.parseColor("#FF8A65");
    /**
     * Each swatch colour only has to appear in at least one corner, so the test does not fix which
     * corner gets which.
     */
    private static final int END_OUTSIDE = Color.parseColor("#FFD54F");

    @Test
    public void savedPortraitKeepsTheFigureWithTheChosenColourBehindIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = CutOutFlow.figurePhoto(app.getCacheDir());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // the module's own helper starts the app's portrait screen
        PortraitReskinActivity.Companion.startActivity(photo.getPath(), host);
        // Only the component of this start is checked; that recorded intent is consumed, and a
        // second start with an explicit mode string supplies the intent the screen is built from.
        assertEquals(MainPortraitActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        MainPortraitActivity.startActivity(photo.getPath(), host, "START_PHOTO_EDIT");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10010, started.requestCode);
        MainPortraitActivity portrait =
                Robolectric.buildActivity(MainPortraitActivity.class, started.intent).setup().get();
        CutOutFlow.waitFor("first frame loaded",
                () -> portrait.findViewById(R.id.ic_progress).getVisibility() == View.GONE);
        RecyclerView frames = portrait.findViewById(R.id.rcImagePortrait);
        RecyclerView colours = portrait.findViewById(R.id.rcImageColor);
        // Position 1 is tapped below, so at least two colour rows must exist before the colour tab
        // is used.
        CutOutFlow.waitFor("colours loaded", () -> colours.getAdapter().getItemCount() > 1);

        // No frame: only the colour stays behind the person
        CutOutFlow.waitFor("frame list shown", () -> frames.findViewHolderForAdapterPosition(0) != null);
        // Frame position 0 is the default entry; its rlImageDefaultPortrait child takes the click,
        // not the row itself.
        frames.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlImageDefaultPortrait).performClick();
        portrait.findViewById(R.id.txtColorPortrait).performClick();
        CutOutFlow.waitFor("colour list shown", () -> colours.findViewHolderForAdapterPosition(1) != null);
        colours.findViewHolderForAdapterPosition(1).itemView.performClick();
        portrait.findViewById(R.id.btnSavePortrait).performClick();
        CutOutFlow.waitFor("saved", portrait::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(portrait).getResultCode());
        Uri result = PortraitActivity.getUri(shadowOf(portrait).getResultIntent());
        Bitmap saved = BitmapFactory.decodeFile(result.getEncodedPath());
        int w = saved.getWidth();
        int h = saved.getHeight();
        // Exact equality at the centre: the figure's red must come through unchanged.
        assertEquals(CutOutFlow.FIGURE, saved.getPixel(w / 2, h / 2));
        List<Integer> corners = new ArrayList<>();
        corners.add(saved.getPixel(0, 0));
        corners.add(saved.getPixel(w - 1, 0));
        corners.add(saved.getPixel(0, h - 1));
        corners.add(saved.getPixel(w - 1, h - 1));
        assertTrue("start colour behind the figure: " + corners, corners.stream().anyMatch(c -> near(c, START_OUTSIDE)));
        assertTrue("end colour behind the figure: " + corners, corners.stream().anyMatch(c -> near(c, END_OUTSIDE)));
        // Every corner lies outside the figure's box (x 50..100, y 50..150 of the 150x200 photo),
        // so a green corner would mean the photo's background survived.
        assertTrue("no photo background left: " + corners, corners.stream().noneMatch(c -> near(c, CutOutFlow.BACKGROUND)));
    }

    /**
     * Allows a difference under 8 per channel; alpha is not compared.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
                && Math.abs(Color.blue(a) - Color.blue(b)) < 8;
    }
}
