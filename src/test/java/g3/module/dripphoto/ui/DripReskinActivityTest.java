/*
 * Runs the drip screen end to end. The test sets up Hawk, the screen's permissions and a connected
 * Wi-Fi network, because the screen closes without a connection. It gets a cut-out through
 * CutOutFlow and starts DripReskinActivity the way the menu does. It waits for the cut-out to
 * decode before starting and showing the activity, then picks the first server background and
 * saves. It counts the saved image's pixels that match the figure, the server background's centre
 * colour and the original photo background.
 */
package g3.module.dripphoto.ui;

import static g3.module.pichmanwithhuawei.ui.CutOutFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.orhanobut.hawk.Hawk;
import g3.module.dripphoto.R;
import g3.module.dripphoto.utils.UtilViewDrip;
import g3.module.pichmanwithhuawei.ui.CutOutFlow;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DripReskinActivityTest {

    @Test
    public void cutOutIsSavedOverAServerBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hawk.init(app).build(); // as the application's onCreate does
        // Granted up front, so the screen does not stop to ask for them.
        shadowOf(app).grantPermissions(UtilViewDrip.INSTANCE.getPERMISSIONS());
        // a device on Wi-Fi: the screen closes without a Wi-Fi or mobile connection
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by hand because newInstance has no argument for it.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the menu's DRIP tile: cut the person out (request 10001), then the drip screen with it
        Intent cut = CutOutFlow.cutOut(host, CutOutFlow.figurePhoto(app.getCacheDir()).getPath());
        DripReskinActivity.Companion.startActivity(UtilViewDrip.getUri(cut).getPath(), host, "START_MENU");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // 1000 is the request code the drip screen is started with.
        assertEquals(1000, started.requestCode);

        // Only create() runs here; start, resume and visible wait until the cut-out has decoded,
        // so the first layout has a bitmap to size the drawing from.
        ActivityController<DripReskinActivity> controller =
                Robolectric.buildActivity(DripReskinActivity.class, started.intent).create();
        DripReskinActivity drip = controller.get();
        // the drip view sizes the drawing from the decoded cut-out on its first layout
        waitFor("cut-out decoded", () -> drip.findViewById(R.id.pgBitmap).getVisibility() == View.GONE);
        controller.start().resume().visible();

        drip.findViewById(R.id.btnBackgroungReskin).performClick();
        RecyclerView backgrounds = drip.findViewById(R.id.rcBackground);
        waitFor("server backgrounds listed", () -> backgrounds.getChildCount() > 0);
        // The first background listed is the server's Pastel/1.jpg, which is read below as the
        // reference.
        backgrounds.getChildAt(0).performClick();
        ImageView background = drip.findViewById(R.id.imageDripBackground);
        waitFor("background shown", () -> background.getDrawable() != null);

        drip.findViewById(R.id.btnSaver).performClick();
        waitFor("saved", drip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(drip).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(UtilViewDrip.getUri(shadowOf(drip).getResultIntent()).getPath());

        File served = new File(System.getProperty("content.data"), "Drip/background/Pastel/1.jpg");
        Bitmap server = BitmapFactory.decodeFile(served.getPath());
        // The centre pixel stands for the server background's colour.
        int shape = server.getPixel(server.getWidth() / 2, server.getHeight() / 2);
        // Each pixel is checked against all three colours, so one pixel can add to more than one
        // count.
        int figure = 0, backgroundShape = 0, photoBackground = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int p = saved.getPixel(x, y);
                if (near(p, CutOutFlow.FIGURE)) figure++;
                if (near(p, shape)) backgroundShape++;
                if (near(p, CutOutFlow.BACKGROUND)) photoBackground++;
            }
        }
        int all = saved.getWidth() * saved.getHeight();
        // The figure must cover more than 1/50 and the server background more than 1/20 of all
        // pixels, while no pixel may match the photo's original background.
        assertTrue("figure kept: " + figure, figure > all / 50);
        assertTrue("server background shown: " + backgroundShape, backgroundShape > all / 20);
        assertEquals("photo background cleared", 0, photoBackground);
    }

    /**
     * A summed RGB difference under 40, and the pixel must be fully opaque, so transparent pixels
     * never count as a match.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40 && Color.alpha(a) == 255;
    }
}
