/*
 * Runs the cut-out screen on CutOutFlow's red-on-green photo and checks the saved file: the same
 * 150x200 size, the figure's red kept exactly, and full transparency where the green was.
 */
package g3.module.pichmanwithhuawei.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import g3.module.pichmanwithhuawei.util.UtilView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutBackgroundHuaweiActivityTest {

    @Test
    public void cutOutKeepsTheFigureAndClearsTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the screen starts, using the module's own list.
        shadowOf(app).grantPermissions(UtilView.INSTANCE.getPERMISSIONS());
        File photo = CutOutFlow.figurePhoto(app.getCacheDir());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Uri result = UtilView.getUri(CutOutFlow.cutOut(host, photo.getPath()));

        Bitmap cut = BitmapFactory.decodeFile(result.getPath());
        assertEquals(150, cut.getWidth());
        assertEquals(200, cut.getHeight());
        assertEquals(CutOutFlow.FIGURE, cut.getPixel(75, 100));
        // (52,52) sits just inside the figure's corner at 50,50, so the edge of the cut is
        // checked, not only its middle.
        assertEquals(CutOutFlow.FIGURE, cut.getPixel(52, 52));
        // Three background probes follow: top-left, below the figure and to its right.
        assertEquals(0, Color.alpha(cut.getPixel(10, 10)));
        assertEquals(0, Color.alpha(cut.getPixel(75, 170)));
        assertEquals(0, Color.alpha(cut.getPixel(140, 100)));
    }
}
