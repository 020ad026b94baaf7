/*
 * Builds LoadingActivity and MenuActivity under Robolectric and checks what they start by reading
 * the application's shadow queue of started intents, which each check drains in order. Tile routes
 * are triggered by calling OnHomeHdPhotoListener methods by name through reflection, and any
 * image-picker step is answered with a made-up result. Tab contents are compared with
 * ConfigFeature's lists by laying out the resumed TabHomeFragment's list by hand. The main looper
 * is idled for fixed spans so posted and delayed work runs before each check, and the story path
 * also sleeps while the menu's own thread works.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import g3.example.R;
import g3.example.vip.InApp;
import g3.module.homesquareblur.data.ConfigFeature;
import g3.example.vip.HDPhotoVipDialog;
import g3.module.homesquareblur.ui.interfacehd.OnHomeHdPhotoListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (LoadingActivity to MenuActivity), the menu's tiles, a result saved by the menu, the
 * camera buttons without the camera permission, the drawer and a turn of the screen. Activities are
 * never destroyed here: the application ends the process when its last activity is destroyed,
 * unless it is destroyed to be created again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {
    /**
     * Set in setUp before each test and used by every helper.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted for each test so permission checks pass; the camera test denies CAMERA again to
        // see the request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private MenuActivity startMenu() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class))
                .setup().get();
        // Two seconds of main looper time lets the menu's delayed start-up work run before a test
        // touches it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return menu;
    }

    private String photo(String name, int color) throws Exception {
        // 60 by 80, so the pixel (30, 40) read from the saved story photo is its centre.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so later colour checks use ranges rather than exact
            // values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void theMenuIsRebuiltWhenTheScreenTurns() {
        ActivityController<MenuActivity> controller =
                Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class)).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Copies the current configuration so that only the orientation changes.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // the only activity is destroyed and created again with its tab pages: the process must
        // not end here, and the restored pages must work
        controller.configurationChange(landscape).visible();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the change the controller holds the new activity instance, so views are looked up
        // on it.
        MenuActivity menu = controller.get();
        TabLayout tabs = menu.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // getTitle is a string resource id, so it is resolved with getString before it is compared
        // with the tile's text.
        assertEquals(app.getString(new ConfigFeature(app).getListFilter().get(0).getTitle()), firstTileTitle(menu));
    }

    @Test
    public void startGoesFromLoadingToTheMenuAndOfflineStopsWithAToast() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // getNextStartedActivity removes the intent from the queue, which the offline check below
        // relies on when it expects nothing.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        // With a default of true, this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("IS_SHOW_FULL_DIALOG_MY_ADS", true));
        assertTrue(loading.isFinishing());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TabLayout tabs = menu.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        // each tab shows its own list
        ConfigFeature lists = new ConfigFeature(app);
        // Tab 1 shows the filter list and tab 2 the add list; each select is followed by looper
        // time so the new page is resumed before it is read.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(lists.getListFilter().get(0).getTitle()), firstTileTitle(menu));
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(lists.getListAdd().get(0).getTitle()), firstTileTitle(menu));
        // the other tabs keep their titles in the unselected colour; only the selected one shows its bar
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            android.widget.TextView title = tab.findViewById(R.id.tab_layout_text);
            assertEquals(View.VISIBLE, title.getVisibility());
            assertTrue(title.isShown());
            assertFalse(title.getText().toString().isEmpty());
            // Tab 2 was selected last, so it alone has llViewBg visible.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, tab.findViewById(R.id.llViewBg).getVisibility());
            if (i < 2) {
                assertEquals(app.getColor(R.color.holo_red_light), title.getCurrentTextColor());
                assertFalse(title.getTypeface().isBold());
            }
        }

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, LoadingActivity must finish, show the network toast and start
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(offline.isFinishing());
        assertEquals(app.getString(R.string.message_network_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private String firstTileTitle(MenuActivity menu) {
        ViewPager2 pager = menu.findViewById(R.id.viewpager);
        // ViewPager2 pages kept off screen are not resumed, so the resumed TabHomeFragment is the
        // selected tab's page; get throws if none is found.
        View page = menu.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof g3.module.homesquareblur.ui.fragment.TabHomeFragment && f.isResumed())
                .findFirst().get().getView();
        RecyclerView list = page.findViewById(R.id.rcViewOne);
        // The list is measured 1080 wide and up to 4000 tall and laid out by hand, so it has
        // children without a window pass; child 0 is the first tile.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        android.widget.TextView title = list.getChildAt(0).findViewById(R.id.tvLibUIItemFeatureName);
        // The pager must have its adapter; the title is read from the list already laid out.
        assertNotNull(pager.getAdapter());
        return title.getText().toString();
    }

    @Test
    public void eachTileStartsItsScreenAndAReturnedResultIsSavedAndShown() throws Exception {
        MenuActivity menu = startMenu();
        OnHomeHdPhotoListener listener = menu.getOnHomeHdPhotoListener();
        String first = photo("first.jpg", Color.RED);
        String second = photo("second.jpg", Color.BLUE);
        // Each pair is a listener method name and the class name of the activity it must end up
        // starting.
        String[][] routes = {
                {"onPhotoEditor", "g3.example.activity.PhotoEditorActivity"},
                {"onMirror", "g3.example.activity.MainMirrorActivity"},
                {"onAutoFilter", "g3.example.activity.MainAutoFilter"},
                {"onPortrait", "g3.example.activity.MainPortraitActivity"},
                {"onSkyPhoto", "g3.example.activity.MainSkyEditorActivity"},
                {"onBackgroundChanger", "g3.example.activity.MainAutoBackgroundChanger"},
                {"onEmojiBackground", "g3.example.activity.MainEmojiBackgroundActivity"},
                {"onMotion", "g3.example.activity.MainMotionActivity"},
                {"onDoubleExpo", "g3.module.exposure.ui.DoubleExposureActivity"},
                {"onAutoDoubleExpo", "g3.example.activity.MainFastDoubleExposure"},
                {"onBlender", "g3.example.activity.MainBlenderActivity"},
                {"onPip", "g3.example.activity.MainPIPActivity"},
                {"onFrame", "g3.example.activity.PhotoFrameActivity"},
                {"onCretiveFrame", "g3.example.activity.PhotoCreativeActivity"},
                {"onPosterStory", "g3.example.activity.PhotoStoryModuleListTemplateActivity"},
                {"onCameraGlitch", "g3.example.activity.MainCameraGlitchActivity"},
                {"onViewAll", "g3.example.activity.PhotoGalleryActivity"},
        };
        for (String[] route : routes) {
            // getMethod with no parameter types finds only the no-argument listener method of that
            // name.
            OnHomeHdPhotoListener.class.getMethod(route[0]).invoke(listener);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(route[0], started);
            // The picker's answer is faked: KEY_ACTION 0 asks for two photos as a list, while any
            // other value, or none (-1), gets a single path.
            if (started.getComponent().getClassName().endsWith("PickImageExtendsActivity")) {
                Intent picked = new Intent();
                if (started.getIntExtra("KEY_ACTION", -1) == 0) {
                    ArrayList<String> two = new ArrayList<>();
                    two.add(first);
                    two.add(second);
                    picked.putStringArrayListExtra("KEY_DATA_RESULT", two);
                } else {
                    picked.putExtra("KEY_PATH_IMAGE_RESULT", first);
                }
                // Delivers the pick to the menu as that intent's result; the menu then starts the
                // screen the route leads to.
                shadowOf(menu).receiveResult(started, Activity.RESULT_OK, picked);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                started = shadowOf(app).getNextStartedActivity();
                assertNotNull(route[0] + " after the pick", started);
            }
            assertEquals(route[0], route[1], started.getComponent().getClassName());
            // Draining the queue keeps extra intents from being read as the next route's screen.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // drop whatever else the route started
            }
        }

        // a story comes back: the menu saves it into the picture folder and opens the saved photo
        Intent story = new Intent(menu, PhotoStoryModuleListTemplateActivity.class);
        Intent result = new Intent().putExtra("MSTORY_PATH_SUCCESS", second);
        // Request 8001 with the story intent; the intent it queues is fed back to receiveResult so
        // the result matches this request.
        menu.startActivityForResult(story, 8001);
        shadowOf(menu).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, result);
        Intent saved = null;
        // Up to 100 rounds of a 50 ms sleep plus a second of looper time; if nothing is started,
        // saved stays null and the component lookup fails with a NullPointerException.
        for (int i = 0; i < 100 && saved == null; i++) {
            // the menu reads the photo on a thread of its own before it saves it
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            saved = shadowOf(app).getNextStartedActivity();
        }
        // The menu answers a saved story by opening SavedPhotoActivity with the saved path under
        // BUNDLE_KEY_PHOTO_SAVED_PATH.
        assertEquals(SavedPhotoActivity.class.getName(), saved.getComponent().getClassName());
        File file = new File(saved.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"));
        assertTrue(file.exists());
        // The grandparent is the public Pictures folder, so the photo lands in a folder one level
        // below it.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                file.getParentFile().getParentFile());
        int pixel = android.graphics.BitmapFactory.decodeFile(file.getPath()).getPixel(30, 40);
        // The story photo was the blue JPEG, so its centre stays mostly blue.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }

    @Test
    public void withoutTheCameraPermissionBothCameraButtonsAskForItAndOpenNoCamera() {
        // Only CAMERA is denied; the storage permissions from setUp stay granted.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // a menu each: an activity asks for one set of permissions at a time
        startMenu().getOnHomeHdPhotoListener().onCameraFilterClick();
        assertOnlyTheCameraIsAskedFor();
        startMenu().getOnHomeHdPhotoListener().onCameraGlitch();
        assertOnlyTheCameraIsAskedFor();
    }

    private void assertOnlyTheCameraIsAskedFor() {
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(app).getNextStartedActivity();
        // A permission request is recorded as a started intent with this action, with the asked
        // names as an extra.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // Nothing else follows the request, so no camera screen was opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void drawerOpensThePaywallAndRestoreLeavesTheUserNotVip() {
        MenuActivity menu = startMenu();
        // btnVip must show the HDPhotoVipDialog paywall, and its imgClose dismisses it.
        menu.findViewById(R.id.btnVip).performClick();
        ShadowLooper.idleMainLooper();
        Dialog paywall = ShadowDialog.getLatestDialog();
        assertTrue(paywall instanceof HDPhotoVipDialog);
        assertTrue(paywall.isShowing());
        paywall.findViewById(R.id.imgClose).performClick();
        assertFalse(paywall.isShowing());

        menu.findViewById(R.id.btnRestoreMenu).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Restore here leaves the user non-VIP and shows the failure toast.
        assertFalse(InApp.Companion.isVip());
        assertEquals(app.getString(R.string.txt_vip_restore_un_success), ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.btnPrivacyMenu).performClick();
        // The privacy entry opens an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}
