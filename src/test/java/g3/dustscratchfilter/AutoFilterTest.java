/*
 * Draws a 120x160 photo with a coloured rectangle, saves it as a PNG and runs the auto filter flow
 * twice, for filter positions 0 and 1. Each run starts MainAutoFilter from a bare activity, waits
 * for its pager and filter grid, taps a filter, builds the detail activity from the recorded
 * intent, sets the opacity, saves, passes the detail's result back to MainAutoFilter and decodes
 * the file it returns. Each saved image is compared with a blend, computed here, of the photo and
 * the served filter image scaled to the photo's size. A second test checks that FolderAdapter's ad
 * row first holds the loading view and then the ad view.
 */
package g3.dustscratchfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import g3.dustscratchfilter.adapter.FolderAdapter;
import g3.dustscratchfilter.dialog.AutoFilterDetailActivity;
import g3.dustscratchfilter.entities.DataSuccess;
import g3.example.activity.MainAutoFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The auto filter as the menu runs it: a photo goes in, a server filter (autofilter.json, category
 * "Light": filter 1 in SCREEN, filter 2 in ADD) is applied at half opacity in the detail screen and
 * saved, and the returned file holds the filter blended over the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoFilterTest {
    /**
     * W and H must match the photo, the scaled filter image and the comparison loops; OPACITY is a
     * percentage.
     */
    private static final int W = 120, H = 160, OPACITY = 50;

    @Test
    public void savedFileShowsTheServerFilterBlendedAtTheChosenOpacity() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // Together with the rectangle below, this gives the blend two different base colours
        // across the image.
        photo.eraseColor(Color.rgb(90, 120, 150));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 60, 40));
        new Canvas(photo).drawRect(30, 40, 90, 120, paint);
        File photoFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Position 0 blends by SCREEN and position 1 by ADD, which is why the calls below pass
        // false and true for them.
        Bitmap screen = applyFilter(photoFile.getPath(), 0);
        Bitmap add = applyFilter(photoFile.getPath(), 1);

        Bitmap effect1 = effect("Light/icon/1.jpg");
        Bitmap effect2 = effect("Light/icon/2.jpg");
        // Each result matches its own filter at the chosen opacity, not at full opacity.
        assertTrue(meanError(screen, photo, effect1, false, OPACITY) < 6);
        // An error at full opacity more than three times the error at OPACITY shows that the seek
        // bar value reached the saved file.
        assertTrue(meanError(screen, photo, effect1, false, 100) > 3 * meanError(screen, photo, effect1, false, OPACITY));
        assertTrue(meanError(add, photo, effect2, true, OPACITY) < 6);
        // Two filters give two different photos.
        assertTrue(meanError(screen, add) > 20);
    }

    /** Starts the screen as the menu does, taps filter position of the first category, saves at OPACITY. */
    private Bitmap applyFilter(String path, int position) {
        // A fresh host activity for each run means getNextStartedActivityForResult sees only this
        // run's start.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        MainAutoFilter.startActivity(path, menu);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);

        ActivityController<MainAutoFilter> controller = Robolectric.buildActivity(MainAutoFilter.class, started.intent).setup();
        MainAutoFilter main = controller.get();
        ViewPager pager = main.findViewById(R.id.vpChangePhoto);
        // The pager is expected to hold two pages once the server data has arrived.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).requireView();
        RecyclerView grid = page.findViewById(R.id.rcViewAllFilterCate);
        // The first category holds two filters, so the grid shows two cells.
        waitFor(() -> grid.getChildCount() == 2);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();

        ShadowActivity.IntentForResult detailIntent = shadowOf(main).getNextStartedActivityForResult();
        AutoFilterDetailActivity detail = Robolectric.buildActivity(AutoFilterDetailActivity.class, detailIntent.intent).setup().get();
        // Waiting until the loading indicator is gone ensures the filter is ready before the
        // opacity is set.
        waitFor(() -> detail.findViewById(R.id.mdsf_dialog_editor_loading_filter).getVisibility() == View.GONE);
        ((SeekBar) detail.findViewById(R.id.mdsf_dialog_editor_seek_bar_opacity)).setProgress(OPACITY);
        detail.findViewById(R.id.viewSave).performClick();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Robolectric does not deliver results between activities, so the detail's result is
        // handed to MainAutoFilter by hand.
        shadowOf(main).receiveResult(detailIntent.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        Intent result = shadowOf(main).getResultIntent();
        assertEquals("Light", result.getStringExtra("MDSF_DATA_SUCCESS_NAME_EN"));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("MDSF_PATH_SHARE"));
        assertNotNull(saved);
        assertEquals(W, saved.getWidth());
        // Destroys MainAutoFilter so the second run starts from a new instance.
        controller.pause().stop().destroy();
        return saved;
    }

    /** The served filter image, stretched over the photo. */
    private static Bitmap effect(String name) {
        // Read from the stub content server's files, relative to the working directory.
        Bitmap served = BitmapFactory.decodeFile("stubs/content-server/data/AutoFilter/" + name);
        return Bitmap.createScaledBitmap(served, W, H, true);
    }

    /** Mean channel difference between result and the photo blended with effect (screen or add) at opacity %. */
    private static double meanError(Bitmap result, Bitmap photo, Bitmap effect, boolean add, int opacity) {
        // Copies an integer alpha step: opacity * 255 / 100 truncates, so 50 gives 127 and a = 127
        // / 255 ≈ 0.498.
        double a = (opacity * 255 / 100) / 255.0, sum = 0;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int p = photo.getPixel(x, y), e = effect.getPixel(x, y), r = result.getPixel(x, y);
                // Shifts 0, 8 and 16 cover blue, green and red; alpha is not compared.
                for (int shift = 0; shift <= 16; shift += 8) {
                    double d = (p >> shift & 255) / 255.0, s = (e >> shift & 255) / 255.0 * a;
                    // ADD clamps at 1; SCREEN is s + d − s·d. With d = 0.5 and s = 0.4, SCREEN
                    // gives 0.7 and ADD gives 0.9.
                    double expected = add ? Math.min(1, s + d) : s + d - s * d;
                    sum += Math.abs(expected * 255 - (r >> shift & 255));
                }
            }
        }
        // Mean absolute difference per channel on the 0..255 scale, taken over W·H·3 values.
        return sum / (W * H * 3);
    }

    private static double meanError(Bitmap one, Bitmap other) {
        double sum = 0;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                for (int shift = 0; shift <= 16; shift += 8) {
                    sum += Math.abs((one.getPixel(x, y) >> shift & 255) - (other.getPixel(x, y) >> shift & 255));
                }
            }
        }
        return sum / (W * H * 3);
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 200 rounds of 50 ms looper time and 25 ms of sleep; the assertion then fails the
        // test if the condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers and the lambdas they pass need no throws clause.
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void folderListAdRowSwapsItsLoadingViewForTheAd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts with an empty item list; the click callback returns Unit.INSTANCE because it
        // implements a Kotlin function type.
        FolderAdapter adapter = new FolderAdapter(host, new ArrayList<DataSuccess>(), position -> Unit.INSTANCE);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        View loading = new View(host);
        View ad = new View(host);
        // The loading view is supplied first, so the ad row shows it until an ad arrives.
        adapter.setLoadingAds(host, loading);
        adapter.addAdsTodAdapter(1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The loading view sits inside a row container whose parent is the RecyclerView, so its
        // grandparent is the list.
        assertEquals(list, ((View) loading.getParent()).getParent());

        // the ad has loaded
        adapter.setAdsLayout(host, ad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After setAdsLayout the ad view has taken the row, again as a grandchild of the list.
        assertEquals(list, ((View) ad.getParent()).getParent());
    }
}
