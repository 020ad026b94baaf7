package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static g3.example.activity.PhotoFrameActivityTest.onWifi;
import static g3.example.activity.PhotoFrameActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.orhanobut.hawk.Hawk;
import g3.example.R;
import g3.modulepip.adapter.PIPAdapter;
import g3.modulepip.entities.PIPDataResponsePIP;
import g3.modulepip.utils.PIPUtilsView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


/**
 * The PIP screen as the menu starts it with two photos: the first is the background, the second
 * goes into the frame. The frames come from pip.json on the content server; row 1 of the list is
 * the bundled default frame (a plate with a round window, 4:3), row 2 the server's frame 2 (a
 * border with a square mask).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainPIPActivityTest {
    private static final int BACKGROUND = Color.rgb(40, 60, 200);
    private static final int PHOTO = Color.rgb(200, 40, 40);

    @Test
    public void savedPictureHoldsThePhotoInsideTheChosenFramesMask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String background = photo(app, "background.jpg", BACKGROUND);
        String foreground = photo(app, "foreground.jpg", PHOTO);

        Bitmap roundWindow = chooseFrameAndSave(background, foreground, 1);
        Bitmap squareMask = chooseFrameAndSave(background, foreground, 2);

        int w = roundWindow.getWidth();
        assertEquals(w, squareMask.getWidth());
        // the centre is inside both masks, (0.19w, 0.19w) only inside the square one
        assertColor(PHOTO, roundWindow, w / 2, w / 2);
        assertColor(PHOTO, squareMask, w / 2, w / 2);
        assertColor(PHOTO, squareMask, w * 19 / 100, w * 19 / 100);
        assertNotColor(PHOTO, roundWindow, w * 19 / 100, w * 19 / 100);
        assertNotColor(BACKGROUND, roundWindow, w * 19 / 100, w * 19 / 100);
        // above the 4:3 default frame the background photo shows, and between frame 2's border and
        // its square mask, where the frame is transparent but the mask hides the photo
        assertColor(BACKGROUND, roundWindow, w / 2, w * 5 / 100);
        assertColor(BACKGROUND, squareMask, w / 2, w * 9 / 80);
    }

    @Test
    public void aFrameListWithNoEntriesKeepsTheBundledFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the cached pip.json lists no frames, and the cache is not yet due for a reload
        Hawk.put("FOLDER_CACHE_MPIP", new PIPDataResponsePIP("", "", "", "", "", "", "", 0));
        Hawk.put("FOLDER_CACHE_TIME_MPIP", 5);
        MainPIPActivity pip = startPip(photo(app, "background.jpg", BACKGROUND), photo(app, "foreground.jpg", PHOTO));

        pip.findViewById(R.id.pip_act_main_btn_pip).performClick();
        RecyclerView list = pip.findViewById(R.id.pip_act_main_rv_pip);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        Bitmap saved = save(pip);
        int w = saved.getWidth();
        assertColor(PHOTO, saved, w / 2, w / 2);
    }

    private static MainPIPActivity startPip(String background, String foreground) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PIPUtilsView.INSTANCE.getPERMISSIONS());
        // the device is on Wi-Fi (the screen closes without a network)
        onWifi(app);
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        MainPIPActivity.startActivity(background, foreground, menu, "START_MENU");
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        MainPIPActivity pip = Robolectric.buildActivity(MainPIPActivity.class, intent).setup().get();
        waitFor(() -> pip.findViewById(R.id.layoutLoadingPIP).getVisibility() == View.GONE);
        return pip;
    }

    private Bitmap chooseFrameAndSave(String background, String foreground, int row) throws Exception {
        MainPIPActivity pip = startPip(background, foreground);
        pip.findViewById(R.id.pip_act_main_btn_pip).performClick();
        RecyclerView list = pip.findViewById(R.id.pip_act_main_rv_pip);
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // the row's spinner, set by the click, goes when the frame and its mask are composed
        PIPAdapter adapter = (PIPAdapter) list.getAdapter();
        waitFor(() -> adapter.getMPositionShowLoading() == -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return save(pip);
    }

    private static Bitmap save(MainPIPActivity pip) throws Exception {
        pip.findViewById(R.id.pip_act_main_tv_save).performClick();
        waitFor(pip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pip).getResultCode());
        String path = shadowOf(pip).getResultIntent().getStringExtra("MPIP_PATH_SUCCESS");
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertNotNull(path, saved);
        return saved;
    }

    private static String photo(Application app, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        assertTrue(String.format("(%d,%d) is #%08X", x, y, actual), near(expected, actual));
    }

    private static void assertNotColor(int unexpected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        assertTrue(String.format("(%d,%d) is #%08X", x, y, actual), !near(unexpected, actual));
    }
}
