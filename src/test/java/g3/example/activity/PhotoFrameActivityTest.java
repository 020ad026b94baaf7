/*
 * Runs the two frame pickers against the stub content server's lists and carries each choice into
 * the editor, which is then saved and checked by pixel. `setUp` grants image read permission and
 * fakes an active Wi-Fi network before every test, since the screens check connectivity. The third
 * test points HTTPS at a proxy with no listener, and `@After` clears those properties so later
 * tests reach the server again. `waitFor` and `idle` advance the main looper in 50 ms steps with
 * short real sleeps, which gives background threads time to post results. `savedPath` relies on
 * `PhotoEditorActivityTest.waitForStarted`.
 */
package g3.example.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import g3.example.R;
import g3.example.creativeframe.data.entities.ListPhotoFrame;
import g3.example.creativeframe.view.CreativeFrame;
import g3.example.custom.FrameView;
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity;
import g3.module.pichmanwithhuawei.ui.CutOutFlow;
import g3.example.enums.TypePhotoEditor;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import lib.mylibutils.model.PhotoFrames;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The frame screens with the content server's lists: frames_v2_amazon.json (categories Classic
 * and Party, two frames each) and new_framev1.json (themes Heart and Star, two frames each), each
 * carried on into the editor and saved. Activities are never destroyed here: the application ends
 * the process when its last activity is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameActivityTest {
    /**
     * Stub server files are decoded straight from this folder to compare against what the screens
     * downloaded.
     */
    private static final String DATA = "stubs/content-server/data/";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        onWifi(app);
    }

    /** The device is on Wi-Fi. */
    static void onWifi(Application app) {
        // Builds a connected Wi-Fi `NetworkInfo` (type WIFI, subtype 0, available). The type name
        // is then set by reflection so code reading `getTypeName()` sees "WIFI".
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        // Existing networks are cleared first, so the Wi-Fi one registered as network 1 is the
        // only one and the active one.
        network.clearAllNetworks();
        network.addNetwork(ShadowNetwork.newInstance(1), wifi);
        network.setActiveNetworkInfo(wifi);
    }

    @After
    public void serverBack() {
        // Clears the proxy set by the unreachable-server test. Left in place, it would cut off
        // every later HTTPS request in the same JVM.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void chosenFrameOpensTheEditorWhichSavesItOverThePhoto() throws Exception {
        // as the menu opens it to continue with a photo
        String photo = photo("photo.jpg", Color.rgb(40, 60, 200));
        Intent intent = new Intent(app, PhotoFrameActivity.class);
        intent.putExtra("KEY_BUNDLE_PATH_FILE", photo);
        Activity frames = Robolectric.buildActivity(PhotoFrameActivity.class, intent).setup().get();

        // the category page is made once the pager lays out
        waitFor(() -> frames.findViewById(R.id.list_frame_category) != null);
        RecyclerView categories = frames.findViewById(R.id.list_frame_category);
        // Both category rows must be bound before the click. Tapping index 1 moves the pager to
        // page 1 and sets the title.
        waitFor(() -> categories.getAdapter() != null && categories.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, categories.getAdapter().getItemCount());
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, ((ViewPager) frames.findViewById(R.id.pager_frames)).getCurrentItem());
        assertEquals("Party", ((android.widget.TextView) frames.findViewById(R.id.txtTitle)).getText().toString());

        GridView grid = frames.findViewById(R.id.grid_frames);
        waitFor(() -> grid.getChildCount() == 2);
        // Grid index 1 is the second frame. It arrives as frame position 2 and file frame_2.png,
        // so positions count from 1.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // the frame is downloaded and previewed on the photo; "Edit" opens the editor
        waitFor(() -> frames.findViewById(R.id.btnEditDialogFrame) != null);
        frames.findViewById(R.id.btnEditDialogFrame).performClick();

        Intent editor = shadowOf(frames).getNextStartedActivity();
        assertEquals("g3.example.activity.PhotoEditorActivity", editor.getComponent().getClassName());
        assertEquals(TypePhotoEditor.PHOTO_FRAME, editor.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"));
        assertEquals(photo, editor.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"));
        PhotoFrames selected = (PhotoFrames) editor.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED");
        assertEquals("Party", selected.getFolder());
        assertEquals(2, selected.getPhotoFramePosition());
        // The frame file handed to the editor must match the stub image in size and in two sampled
        // pixels.
        assertSameImage(DATA + "Frame/Party/frame_2.png", editor.getStringExtra("BUNDLE_KEY_PATH_FILE_FRAME"));
        assertTrue(frames.isFinishing());

        // the editor shows the photo in the frame's opening; saved, the frame lies over the photo
        Activity edit = Robolectric.buildActivity(PhotoEditorActivity.class, editor).setup().get();
        FrameView frameView = edit.findViewById(R.id.frameView);
        // The frame drawable and a laid-out collage container are both needed. The extra second of
        // looper time lets pending drawing settle before the save.
        waitFor(() -> frameView.getDrawable() != null && edit.findViewById(R.id.managerCollage).getWidth() > 0);
        idle(Duration.ofSeconds(1));
        edit.findViewById(R.id.btnSaveEditor).performClick();
        Bitmap result = BitmapFactory.decodeFile(savedPath());
        int w = result.getWidth(), h = result.getHeight();
        assertEquals(w, h);
        // frame_2 is a green border around a clear middle
        PhotoEditorActivityTest.assertNear(Color.rgb(65, 230, 57), result.getPixel(w / 100 + 1, h / 100 + 1));
        PhotoEditorActivityTest.assertNear(Color.rgb(40, 60, 200), result.getPixel(w / 2, h / 2));
    }

    @Test
    public void chosenCreativeFrameIsUnzippedAndTheEditorSavesThePhotoInIt() throws Exception {
        // the menu opens it for request 1101
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.getOnHomeHdPhotoListener().onCretiveFrame();
        // The request code is checked because the menu matches the returned result against it.
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1101, request.requestCode);
        Activity creative = Robolectric.buildActivity(PhotoCreativeActivity.class, request.intent).setup().get();

        waitFor(() -> creative.findViewById(R.id.grid_frame_category) != null);
        GridView themes = creative.findViewById(R.id.grid_frame_category);
        waitFor(() -> themes.getChildCount() == 2);
        // Theme index 1 is Star. Frame index 0 below comes back as position 1 in folder
        // CreativeStar.
        themes.performItemClick(themes.getChildAt(1), 1, 1);
        assertEquals("Star", ((android.widget.TextView) creative.findViewById(R.id.txtTitle)).getText().toString());

        GridView grid = creative.findViewById(R.id.grid_frames);
        waitFor(() -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(creative::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(creative).getResultCode());
        Intent result = shadowOf(creative).getResultIntent();
        ListPhotoFrame selected = (ListPhotoFrame) result.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED");
        assertEquals("CreativeStar", selected.getFolder());
        assertEquals(1, selected.getPhotoFramePosition());
        File folder = new File(result.getStringExtra("BUNDLE_KEY_FRAME_PATH"));
        String[] layers = folder.list();
        // `String` order sorts upper case before lower case, so "Layer_3.png" comes before
        // "layer_2_mask.png".
        Arrays.sort(layers);
        assertArrayEquals(new String[]{"Layer_1.jpg", "Layer_3.png", "layer_2_mask.png"}, layers);

        // the menu opens the editor in creative frame mode; the user's photo is picked and cut out
        shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, result);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(TypePhotoEditor.PHOTO_CREATIVE_FRAME, editor.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"));
        PhotoEditorActivity edit = Robolectric.buildActivity(PhotoEditorActivity.class, editor).setup().get();
        waitFor(() -> edit.findViewById(R.id.loadingFrame).getVisibility() == android.view.View.GONE);
        edit.findViewById(R.id.viewSelectImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The cut-out flow's figure photo stands in for the picked image. The editor answers it by
        // starting the cut-out screen with request 10001.
        String figure = CutOutFlow.figurePhoto(app.getCacheDir()).getPath();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", figure));
        ShadowActivity.IntentForResult cut = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(10001, cut.requestCode);
        CutBackgroundHuaweiActivity cutOut = Robolectric.buildActivity(CutBackgroundHuaweiActivity.class, cut.intent).setup().get();
        // Saving waits for the progress bar to go away, that is, for the cut to finish. The
        // cut-out's result intent is then delivered to the editor.
        waitFor(() -> cutOut.findViewById(g3.module.pichumanwithhuawei.R.id.pgCut).getVisibility() == android.view.View.GONE);
        cutOut.findViewById(g3.module.pichumanwithhuawei.R.id.imgSaveCut).performClick();
        shadowOf(edit).receiveResult(cut.intent, Activity.RESULT_OK, shadowOf(cutOut).getResultIntent());
        // The save waits until the creative frame holds the cut-out figure. Otherwise the middle
        // would hold no person.
        waitFor(() -> ((CreativeFrame) edit.findViewById(R.id.creativeFrame)).getBitmapPeople() != null);

        // saved: the cut-out figure fills the mask's middle, under the frame's magenta border
        edit.findViewById(R.id.btnSaveEditor).performClick();
        Bitmap saved = BitmapFactory.decodeFile(savedPath());
        int w = saved.getWidth(), h = saved.getHeight();
        PhotoEditorActivityTest.assertNear(CutOutFlow.FIGURE, saved.getPixel(w / 2, h / 2));
        PhotoEditorActivityTest.assertNear(Color.rgb(229, 57, 230), saved.getPixel(w / 100 + 1, h / 100 + 1));
    }

    @Test
    public void withTheServerUnreachableTheScreensDoNotCrash() throws Exception {
        // every HTTPS request goes through a proxy nobody listens on
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");

        Activity frames = Robolectric.buildActivity(PhotoFrameActivity.class).setup().get();
        // The frames screen closes itself with the no-network toast.
        waitFor(frames::isFinishing);
        assertEquals(app.getString(R.string.message_not_connect_network), ShadowToast.getTextOfLatestToast());

        Activity creative = Robolectric.buildActivity(PhotoCreativeActivity.class).setup().get();
        // Three seconds of looper time give the creative screen's failed request time to come back
        // before checking that nothing changed.
        idle(Duration.ofSeconds(3));
        // its list request fails silently: no page, the screen stays open
        assertNull(((ViewPager) creative.findViewById(R.id.pager_frames)).getAdapter());
        assertFalse(creative.isFinishing());
    }

    /**
     * Writes a 200×200 JPEG in one colour. JPEG is lossy, so later checks on it use the colour
     * tolerance rather than exact equality.
     */
    private String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Only the size and the exact pixels at the centre and at (1,1) are compared, not the whole
     * image.
     */
    private static void assertSameImage(String expectedPath, String actualPath) {
        Bitmap expected = BitmapFactory.decodeFile(expectedPath);
        Bitmap actual = BitmapFactory.decodeFile(actualPath);
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        int x = expected.getWidth() / 2;
        int y = expected.getHeight() / 2;
        assertEquals(expected.getPixel(x, y), actual.getPixel(x, y));
        assertEquals(expected.getPixel(1, 1), actual.getPixel(1, 1));
    }

    /** The file that the editor hands to the saved photo screen. */
    private static String savedPath() throws Exception {
        return PhotoEditorActivityTest.waitForStarted(SavedPhotoActivity.class.getName())
                .getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH");
    }

    /**
     * Advances in 50 ms steps. For example, one second gives 20 steps, and any remainder below 50
     * ms is dropped. The 20 ms real sleep lets worker threads run between steps.
     */
    private static void idle(Duration duration) throws InterruptedException {
        for (long i = 0; i < duration.toMillis() / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper (Glide, Retrofit, Rx and the lists answer there) until the condition
     * holds; the other screens' tests of this package wait with it too.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 300 rounds, which is 15 seconds of looper time and at least 6 seconds of
        // real sleep. The final check then fails with "timed out".
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
