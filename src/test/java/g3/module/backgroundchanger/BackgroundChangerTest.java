/*
 * Runs the background-changer screens end to end under Robolectric with native graphics. The
 * start() method writes a photo and a matching cut-out, launches a screen with the extras the menu
 * uses, and answers its cut-out request. Each test then waits, through the polling waitFor, for
 * the server lists to fill. It picks a blur, emoji or server background, which opens a preview
 * dialog. The share() method presses share there and checks the saved picture's size and figure
 * pixel. The remaining tests drive the emoji detail screen and the favourites list directly.
 * Static background fields are cleared before each test.
 */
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
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import g3.example.activity.MainAutoBackgroundChanger;
import g3.example.activity.MainEmojiBackgroundActivity;
import g3.module.backgroundchanger.emoji.DataDetailEmoji;
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate;
import g3.module.backgroundchanger.model.BGChangeType;
import g3.module.backgroundchanger.model.BGChangeCateModel;
import g3.module.backgroundchanger.reskin.BGChangeFavoriteActivity;
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2;
import g3.module.backgroundchanger.reskin.dialog.BGChangeEmojiDetailActivity;
import g3.module.backgroundchanger.ui.BackgroundChangerActivity;
import g3.module.backgroundchanger.ui.adapter.CateListAdapter;
import g3.module.backgroundchanger.ui.adapter.DetailListBackgroundAdapter;
import g3.module.backgroundchanger.ui.adapter.DetailListBlurAdapter;
import g3.module.backgroundchanger.ui.adapter.DetailListEmojiAdapter;
import g3.module.backgroundchanger.ui.dialog.BGChangeNormalDialog;
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils;
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils;
import g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The background changer started as the menu starts it (extra PATH, and BGCHANGE_CATE_WILL_SHOW
 * for blur and emoji) with a photo of a blue figure; the cut-out screen answers request 10001 with
 * the figure on transparency (Uri extra CUTOUT_EXTRA_RESULT). Backgrounds and emoji come from the
 * content server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundChangerTest {
    /**
     * Every photo and cut-out has this size, and share() asserts that the saved picture keeps it.
     */
    private static final int W = 200, H = 300;
    private File dir;

    @Before
    public void setUp() {
        // Saved shares go under the test's cache directory.
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        BGChangeNormalDialog.Companion.setPATH_FILE_SAVE_SHARE_PHOTO(new File(dir, "share").getPath() + "/");
        // The tests wait for these statics to become non-null; clearing them stops one test's
        // leftover value from satisfying the next test's wait.
        BgBackgroundUtils.bitmapBackground = null;
        BgBlurUtils.bitmapBackground = null;
        BgEmojiUtils.emoji = null;
    }

    /** A blue figure (x 70..130, y 100..200) on background; the top 50 rows are top instead. */
    private static Bitmap figure(int top, int background) {
        // The drawing colour replaces pixels rather than blending over them, so
        // figure(TRANSPARENT, TRANSPARENT) gives a blue rectangle on fully transparent pixels,
        // which is the cut-out.
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background, PorterDuff.Mode.SRC);
        Paint paint = new Paint();
        paint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColor(top);
        canvas.drawRect(0, 0, W, 50, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(70, 100, 130, 200, paint);
        return bitmap;
    }

    private File write(Bitmap bitmap, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pixel checks see exactly the colours drawn, and the quality
            // value does not matter.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Polls up to 600 times. Each round advances the main looper by 20 ms and then sleeps 20 ms of
     * real time, so work on background threads can finish too. This adds up to about 12 s of
     * sleeping before the wait fails.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Starts the screen on a photo whose top band is top (else white), answers the cut-out
     * request with the figure alone.
     */
    private <A extends BackgroundChangerActivity> A start(Class<A> screen, Integer cate, int top) throws Exception {
        // The photo has a white background; only its top band varies, so the blur tests can get a
        // black/white edge.
        File photo = write(figure(top, Color.WHITE), "photo.png");
        File cutout = write(figure(Color.TRANSPARENT, Color.TRANSPARENT), "cutout.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("PATH", photo.getPath());
        if (cate != null) intent.putExtra("BGCHANGE_CATE_WILL_SHOW", cate);
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The cut-out request may be started after setup returns, so the test polls for it instead
        // of reading it at once.
        waitFor("the cut-out request", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cut = shadow.getNextStartedActivityForResult();
        assertEquals(10001, cut.requestCode);
        // The screen must pass on the exact photo path it was given.
        assertEquals(photo.getPath(), cut.intent.getStringExtra("path_intent"));
        // Returning the cut-out as a file Uri is what lets the screen go on to its background
        // lists.
        shadow.receiveResult(cut.intent, Activity.RESULT_OK,
                new Intent().putExtra("CUTOUT_EXTRA_RESULT", Uri.fromFile(cutout)));
        return activity;
    }

    /** Shares from the open dialog and returns the saved picture. */
    private static Bitmap share(Activity activity) throws Exception {
        // Uses the most recent dialog, which is the preview dialog opened by picking an item.
        ShadowDialog.getLatestDialog().findViewById(R.id.bgChangeDialogllShare).performClick();
        waitFor("the result", activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("BGCHANGE_TYPE_CLICK_SHARE", result.getStringExtra("BGCHANGE_TYPE_CLICK"));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("BGCHANGE_PATH_SHARE"));
        assertNotNull(saved);
        assertEquals(W, saved.getWidth());
        assertEquals(H, saved.getHeight());
        // The point (100, 150) lies inside the blue rectangle (x 70..130, y 100..200), so any
        // background change must leave it pure blue.
        assertEquals("the figure is kept", Color.BLUE, saved.getPixel(100, 150));
        return saved;
    }

    /**
     * Only rows that are currently laid out are searched; a row scrolled out of view yields null.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvCateName);
            if (name != null && text.contentEquals(name.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Each RGB channel must be within 24, which allows for scaling and compression; alpha is
     * ignored.
     */
    private static boolean close(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    @Test
    public void serverBackgroundGoesBehindTheFigureAndIsSaved() throws Exception {
        MainAutoBackgroundChanger activity = start(MainAutoBackgroundChanger.class, null, Color.WHITE);
        // the categories arrive from the content server; open the list and pick "Nature"
        RecyclerView categories = activity.findViewById(R.id.recyclerViewCate);
        waitFor("the background categories", () -> {
            // The category list may still be hidden; the button is pressed again on each round
            // until the list shows.
            if (categories.getVisibility() != View.VISIBLE) activity.findViewById(R.id.btnPicCamera).performClick();
            return rowWithText(categories, "Thiên nhiên") != null;
        });
        rowWithText(categories, "Thiên nhiên").performClick();
        RecyclerView detail = activity.findViewById(R.id.recyclerViewDetail);
        // The Nature category offers two backgrounds.
        waitFor("the Nature backgrounds", () -> detail.getChildCount() == 2);
        detail.getChildAt(0).performClick();
        waitFor("the preview", () -> ShadowDialog.getLatestDialog() instanceof BGChangeNormalDialog
                && BgBackgroundUtils.bitmapBackground != null);

        Bitmap saved = share(activity);
        // beside the figure, where the photo was white, is the server image's shape (its centre)
        int expected = BitmapFactory.decodeFile("stubs/content-server/data/Background/Nature/1.jpg").getPixel(64, 64);
        // The point (40, 150) is left of the figure (x < 70) and below the top band (y >= 50),
        // which was white in the photo.
        int got = saved.getPixel(40, 150);
        // Checks first that the photo's white did not simply survive there.
        assertNotEquals(Color.WHITE, got);
        assertTrue(Integer.toHexString(got) + " vs server " + Integer.toHexString(expected), close(expected, got));
    }

    @Test
    public void lockedCategoryOpensInTheSameScreenAfterItsVideo() throws Exception {
        MainAutoBackgroundChanger activity = start(MainAutoBackgroundChanger.class, null, Color.WHITE);
        RecyclerView categories = activity.findViewById(R.id.recyclerViewCate);
        String city = "Thành phố";
        waitFor("the background categories", () -> {
            if (categories.getVisibility() != View.VISIBLE) activity.findViewById(R.id.btnPicCamera).performClick();
            // the categories arrive in any order; bring City into view
            List<BGChangeCateModel> all = categories.getAdapter() instanceof CateListAdapter
                    ? ((CateListAdapter) categories.getAdapter()).getData() : List.of();
            for (int i = 0; i < all.size(); i++) if (city.equals(all.get(i).getTitle())) categories.scrollToPosition(i);
            return rowWithText(categories, city) != null;
        });
        // City starts locked.
        assertEquals(View.VISIBLE, rowWithText(categories, city).findViewById(R.id.imgCateLock).getVisibility());
        // the tap plays City's video; once it is watched, City is unlocked here and a tap opens it
        rowWithText(categories, city).performClick();
        // The row is looked up again on each round, because the list can be rebound and replace
        // the view.
        waitFor("City unlocked", () -> rowWithText(categories, city) != null
                && rowWithText(categories, city).findViewById(R.id.imgCateLock).getVisibility() == View.GONE);
        rowWithText(categories, city).performClick();
        RecyclerView detail = activity.findViewById(R.id.recyclerViewDetail);
        // A thumb URI containing "City" shows that the detail list now holds City's backgrounds
        // and not the previous category's.
        waitFor("the City backgrounds", () -> detail.getAdapter() instanceof DetailListBackgroundAdapter
                && detail.getChildCount() == 2
                && ((DetailListBackgroundAdapter) detail.getAdapter()).getData().get(0).getUriThumb().contains("City"));
    }

    @Test
    public void blurBackgroundBlursBehindTheFigure() throws Exception {
        // black band over white: the blur must soften that edge, and leave the figure sharp
        MainAutoBackgroundChanger activity = start(MainAutoBackgroundChanger.class, BGChangeTypeCate.TYPE_BLUR.ordinal(), Color.BLACK);
        RecyclerView detail = activity.findViewById(R.id.recyclerViewDetail);
        // Waits until item 3 exists and its blur bitmap is ready before tapping it.
        waitFor("the blurs", () -> detail.getAdapter() instanceof DetailListBlurAdapter && detail.getChildCount() > 3
                && ((DetailListBlurAdapter) detail.getAdapter()).getData().get(3).getBitmap() != null);
        detail.getChildAt(3).performClick();
        waitFor("the preview", () -> ShadowDialog.getLatestDialog() instanceof BGChangeNormalDialog
                && BgBlurUtils.bitmapBackground != null);

        Bitmap saved = share(activity);
        // (20, 50) is the first white row under the black band; a blur pulls its red value into
        // the 40..215 range.
        int edge = Color.red(saved.getPixel(20, 50));
        assertTrue("the black/white edge is blurred to grey: " + edge, edge > 40 && edge < 215);
        // Row 290 is 240 rows below the edge, so it should still be near white.
        assertTrue("far from the edge it stays white", Color.red(saved.getPixel(20, 290)) > 235);
    }

    @Test
    public void emojiBackgroundIsTiledBehindTheFigure() throws Exception {
        MainEmojiBackgroundActivity activity = start(MainEmojiBackgroundActivity.class, BGChangeTypeCate.TYPE_EMOJI.ordinal(), Color.WHITE);
        RecyclerView detail = activity.findViewById(R.id.recyclerViewDetail);
        // The emoji list has three entries.
        waitFor("the emoji backgrounds", () -> detail.getAdapter() instanceof DetailListEmojiAdapter && detail.getChildCount() == 3);
        detail.getChildAt(0).performClick();
        waitFor("the preview", () -> ShadowDialog.getLatestDialog() instanceof BGChangeNormalDialog && BgEmojiUtils.emoji != null);

        Bitmap saved = share(activity);
        // two emoji a row, each 100 px square here: the first one's centre is at (50, 50)
        int expected = BitmapFactory.decodeFile("stubs/content-server/data/EmojiBackground/1.png").getPixel(64, 64);
        int got = saved.getPixel(50, 50);
        assertTrue(Integer.toHexString(got) + " vs emoji " + Integer.toHexString(expected), close(expected, got));
        // Compared exactly, not with close(), because photo pixels outside the emoji shape come
        // through unchanged.
        assertEquals("around the emoji shape the photo shows", Color.WHITE, saved.getPixel(3, 3));
    }

    @Test
    public void emojiDetailScreenSavesTheFrameOverThePhotoBehindTheFigure() throws Exception {
        // The screen reads its photo, figure and emoji list from this shared presenter, so the
        // test fills them in directly instead of going through a cut-out request.
        BackgroundChangerPresenterV2 presenter = BackgroundChangerPresenterV2.Companion.getInstance(RuntimeEnvironment.getApplication());
        presenter.setBitmapOrigin(figure(Color.WHITE, Color.WHITE));
        presenter.setBitmapObject(figure(Color.TRANSPARENT, Color.TRANSPARENT));
        String frame = new File("stubs/content-server/data/EmojiBackground/1.png").getAbsolutePath();
        // One entry, with the same frame file given for both paths.
        presenter.setListEmoji(new ArrayList<>(List.of(new DataDetailEmoji(frame, frame, null))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BGChangeEmojiDetailActivity.class)
                .putExtra("TYPE", BGChangeType.TYPE_EMOJI.ordinal()).putExtra("POSITION", 0);
        BGChangeEmojiDetailActivity detail = Robolectric.buildActivity(BGChangeEmojiDetailActivity.class, intent).setup().get();
        // Runs work posted during setup; the test then waits for the loading indicator to hide.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the frame", () -> detail.findViewById(R.id.bgChangeLoadingItemDialog).getVisibility() == View.GONE);

        detail.findViewById(R.id.viewSave).performClick();
        waitFor("the result", detail::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(detail).getResultIntent().getStringExtra("BGCHANGE_PATH_SHARE"));
        int expected = BitmapFactory.decodeFile(frame).getPixel(64, 64);
        // (64, 64) is left of the figure and below the white top band, so the frame should show
        // there over the photo.
        int got = saved.getPixel(64, 64);
        assertTrue(Integer.toHexString(got) + " vs emoji " + Integer.toHexString(expected), close(expected, got));
    }

    @Test
    public void likedBlurIsListedInFavourites() throws Exception {
        // The same blur set-up as the blur test, but the like button is tapped instead of the
        // item.
        MainAutoBackgroundChanger activity = start(MainAutoBackgroundChanger.class, BGChangeTypeCate.TYPE_BLUR.ordinal(), Color.BLACK);
        RecyclerView detail = activity.findViewById(R.id.recyclerViewDetail);
        waitFor("the blurs", () -> detail.getAdapter() instanceof DetailListBlurAdapter && detail.getChildCount() > 1
                && ((DetailListBlurAdapter) detail.getAdapter()).getData().get(1).getBitmap() != null);
        // Liking item 1 must be stored, since a separate activity later reads it.
        detail.getChildAt(1).findViewById(R.id.imgDetailLike).performClick();
        // the like is stored; the favourites category appears first in the category list
        RecyclerView categories = activity.findViewById(R.id.recyclerViewCate);
        String favourites = activity.getString(R.string.txt_bgchange_title_favorite);
        // The favourites category is listed only once a like exists.
        waitFor("the favourites category", () -> {
            if (categories.getVisibility() != View.VISIBLE) activity.findViewById(R.id.btnPicCamera).performClick();
            return rowWithText(categories, favourites) != null;
        });

        // A new activity with no extras must find the stored like on its own.
        BGChangeFavoriteActivity favourite = Robolectric.buildActivity(BGChangeFavoriteActivity.class).setup().get();
        RecyclerView list = favourite.findViewById(R.id.recyclerViewFavorite);
        waitFor("the favourite", () -> list.getChildCount() == 1);
        // The count text is the number of favourites, a space, then the image label.
        assertEquals("1 " + favourite.getString(R.string.txt_bgchange_image),
                ((TextView) favourite.findViewById(R.id.txtNumber)).getText().toString());
        assertEquals(View.GONE, favourite.findViewById(R.id.tvNoData).getVisibility());
        // tapping it opens the blur detail screen
        list.getChildAt(0).performClick();
        // Tapping a blur favourite starts the blur detail screen for a result.
        Intent detailIntent = shadowOf(favourite).getNextStartedActivityForResult().intent;
        assertEquals(g3.module.backgroundchanger.reskin.dialog.BGChangeBlurDetailActivity.class.getName(),
                detailIntent.getComponent().getClassName());
    }
}
