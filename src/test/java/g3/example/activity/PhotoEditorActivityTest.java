/*
 * Drives the photo editor under Robolectric with native graphics. Each test writes small synthetic
 * bitmaps to the cache directory and starts the editor with intent extras, either directly or
 * through the menu. It then taps tools picked by key from the shared tool list, saves, and decodes
 * the file named in the intent that starts the saved photo screen. It checks colours in chosen
 * regions of that file. The helpers `waitForStarted` and `assertNear` are package-visible, so the
 * frame screen tests reuse the same intent draining and colour tolerance. One test works on two
 * zoomable image views directly, with no activity.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static g3.example.activity.PhotoGalleryActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import g3.example.R;
import g3.example.enums.SortTabIcon;
import g3.example.enums.TypePhotoEditor;
import g3.example.utils.entities.PhotoTabItem;

/**
 * The editor's jobs as the menu starts them: a photo edited (flip, sticker, text, brightness)
 * and saved, a tattoo unlocked by its video and saved, and a collage of three photos saved; each
 * time the saved file is handed to the saved photo screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class PhotoEditorActivityTest {
    /**
     * Kept as a string because `waitForStarted` compares it with the class name of each started
     * intent's component.
     */
    private static final String SAVED_PHOTO = "g3.example.activity.SavedPhotoActivity";
    /**
     * Each colour has one channel 160 above the others, far beyond the per-channel tolerance of 30
     * in `near`, so any two of them never match each other.
     */
    private static final int RED = Color.rgb(200, 40, 40);
    private static final int BLUE = Color.rgb(40, 40, 200);
    private static final int GREEN = Color.rgb(40, 170, 40);

    private Application app;
    private Class<? extends Activity> editor;

    @Before
    public void setUp() {
        editor = PhotoEditorActivity.class;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The source is 300×200, with red in x 0..149 and blue in x 150..299, so a left-right flip
     * swaps which colour each side shows.
     */
    @Test
    public void editedPhotoIsFlippedBrightenedWithStickerAndTextAndSaved() throws Exception {
        // red on the left, blue on the right
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(RED);
        canvas.drawRect(0, 0, 150, 200, paint);
        paint.setColor(BLUE);
        canvas.drawRect(150, 0, 300, 200, paint);
        String path = save(photo, "photo.png");

        Intent intent = new Intent(app, editor);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", path);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_EDITOR);
        intent.putExtra("IS_SORT_TAB", false);
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", SortTabIcon.NONE);
        // `setup()` takes the activity through create, start, resume and visible, so its views are
        // laid out before the first lookup.
        Activity activity = Robolectric.buildActivity(editor, intent).setup().get();
        RecyclerView tools = activity.findViewById(R.id.rcItemPhoto);
        // the photo is read and the text tools are made in the background start
        waitFor(() -> activity.findViewById(R.id.mtEdtInputText) != null);

        // Edit tab: flip left to right
        clickTool(tools, "FLIP_H");
        // Pixel (10,10) starts red. Once blue dominates there, the flip has reached the displayed
        // bitmap. The cast assumes the view holds a `BitmapDrawable`.
        android.widget.ImageView photoMain = activity.findViewById(R.id.photo_main);
        waitFor(() -> {
            Bitmap shown = ((android.graphics.drawable.BitmapDrawable) photoMain.getDrawable()).getBitmap();
            return Color.blue(shown.getPixel(10, 10)) > Color.red(shown.getPixel(10, 10));
        });

        // Filter tab: adjust, brightness up, apply
        activity.findViewById(R.id.llFilterPhoto).performClick();
        clickTool(tools, "PHOTO_ADJ");
        View adjustment = activity.findViewById(R.id.adjustmentPhotoView);
        waitFor(() -> adjustment.getVisibility() == View.VISIBLE);
        ((SeekBar) adjustment.findViewById(R.id.seekBarOverlay)).setProgress(80);
        adjustment.findViewById(R.id.imgTickCartoon).performClick();
        // Waiting for the panel to close makes sure the adjustment has been applied before another
        // tab is opened.
        waitFor(() -> adjustment.getVisibility() == View.GONE);

        // Add tab: the first sticker of the library's first folder (from the content server)
        int stickerColor = addFirstSticker(activity, tools);

        // and a text
        clickTool(tools, "TEXT");
        EditText input = activity.findViewById(R.id.mtEdtInputText);
        waitFor(() -> input.isShown());
        input.setText("HI");
        // Done confirms the typed text. Apply on the top bar then commits it, and the next line
        // waits for that bar to appear.
        activity.findViewById(R.id.mtBtnDoneInputText).performClick();
        // the text bar's apply closes the text and sticker tools
        waitFor(() -> activity.findViewById(R.id.rlTopTextOnReskin).isShown());
        activity.findViewById(R.id.btnApplyTexOnReskin).performClick();

        activity.findViewById(R.id.btnSaveEditor).performClick();
        // Intents for other activities started meanwhile are consumed and skipped.
        Intent saved = waitForStarted(SAVED_PHOTO);
        String savedPath = saved.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH");
        assertNotNull(savedPath);
        Bitmap result = BitmapFactory.decodeFile(savedPath);
        assertNotNull(result);
        int w = result.getWidth(), h = result.getHeight();
        // The source ratio is 300/200 = 1.5. The tolerance allows for rounding in the saved size.
        assertEquals(1.5f, w / (float) h, 0.05f);
        // flipped: blue is now on the left, red on the right; both brighter than before
        int left = result.getPixel(w / 8, h / 8);
        int right = result.getPixel(w * 7 / 8, h / 8);
        // A 60 margin tells the colours apart even after brightening has pushed every channel up.
        assertTrue("left is blue: " + Integer.toHexString(left), Color.blue(left) > Color.red(left) + 60);
        assertTrue("right is red: " + Integer.toHexString(right), Color.red(right) > Color.blue(right) + 60);
        // `Color.blue(BLUE)` is 200, so the left pixel needs blue above 220. The same holds for
        // red on the right.
        assertTrue("brighter: " + Integer.toHexString(left), Color.blue(left) > Color.blue(BLUE) + 20);
        assertTrue("brighter: " + Integer.toHexString(right), Color.red(right) > Color.red(RED) + 20);
        // the sticker and, over it, the white text sit in the middle
        assertTrue("sticker drawn", countNear(result, stickerColor, w / 3, h / 3, w * 2 / 3, h * 2 / 3) > 100);
        assertTrue("text drawn", countNear(result, Color.WHITE, w / 3, h / 3, w * 2 / 3, h * 2 / 3) > 20);
    }

    @Test
    public void tattooFromTheMenuIsUnlockedByItsVideoAndDrawnInTheSavedPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        String path = save(photo, "tattoo.png");
        // The menu opens the image picker only with these permissions granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.getOnHomeHdPhotoListener().onTatto();
        // Running the main looper lets the menu start the picker, whose intent is then answered
        // with the photo path.
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(app).getNextStartedActivity();
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", path));
        // The menu reacts to the picked photo by starting the editor. That intent is found among
        // the started ones and used to build the editor.
        Activity activity = Robolectric.buildActivity(editor, waitForStarted(editor.getName())).setup().get();

        // the sticker library opens on the Tattoo folder, locked behind its video: a tap adds nothing
        View locked = activity.findViewById(R.id.rlShowAds);
        ViewPager pages = activity.findViewById(R.id.viewpagerSticker);
        // Page 2 of the sticker pager is the one expected to be showing with the lock overlay
        // visible.
        waitFor(() -> locked.isShown() && pages.getCurrentItem() == 2);
        RecyclerView[] tattoos = new RecyclerView[1];
        // Pager children are not ordered by page, so the showing page is taken to be the child
        // whose left edge equals the pager's scroll. A one-slot array lets the lambda hand it out.
        waitFor(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i).getLeft() == pages.getScrollX()) tattoos[0] = (RecyclerView) pages.getChildAt(i);
            }
            return tattoos[0] != null && tattoos[0].findViewHolderForAdapterPosition(0) != null;
        });
        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        tattoos[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        // A second of looper time gives any sticker load a chance to finish, so "no sticker" is
        // not just a race.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(stickerView.isNoneSticker());

        // the video is watched: the folder opens and the tattoo is placed
        activity.findViewById(R.id.btnAds).performClick();
        // The overlay is checked right after the click with no wait, so it must be hidden
        // synchronously.
        assertEquals(View.GONE, locked.getVisibility());
        tattoos[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> !stickerView.isNoneSticker());
        // The expected colour is read from the stub sticker file at (64,64), the centre sampled by
        // the helper too.
        int tattooColor = BitmapFactory.decodeFile("stubs/content-server/data/Sticker/Tattoo/1.png").getPixel(64, 64);

        activity.findViewById(R.id.btnSaveEditor).performClick();
        Bitmap result = BitmapFactory.decodeFile(waitForStarted(SAVED_PHOTO).getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"));
        int w = result.getWidth(), h = result.getHeight();
        assertTrue("tattoo drawn", countNear(result, tattooColor, w / 3, h / 3, w * 2 / 3, h * 2 / 3) > 100);
    }

    /**
     * Three 120×160 photos in red, green and blue are opened as a three-photo collage starting at
     * image index 0.
     */
    @Test
    public void collageOfThreePhotosSavesOneImageHoldingAllThree() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        int[] colors = {RED, GREEN, BLUE};
        for (int i = 0; i < colors.length; i++) {
            Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            paths.add(save(photo, "collage" + i + ".png"));
        }
        Intent intent = new Intent(app, editor);
        intent.putExtra("BUNDLE_KEY_GRID_STYLE", paths.size());
        intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0);
        intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", paths);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_COLLAGE);
        intent.putExtra("IS_SORT_TAB", false);
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", SortTabIcon.NONE);
        Activity activity = Robolectric.buildActivity(editor, intent).setup().get();
        View collage = activity.findViewById(R.id.managerCollage);
        // Saving waits for the collage to have a width and its background to show. Otherwise it
        // could capture an empty layout.
        waitFor(() -> collage.getWidth() > 0 && activity.findViewById(R.id.viewBackgroundCollage).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btnSaveEditor).performClick();
        Intent saved = waitForStarted(SAVED_PHOTO);
        Bitmap result = BitmapFactory.decodeFile(saved.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"));
        assertNotNull(result);
        int w = result.getWidth(), h = result.getHeight();
        // The saved collage is square whatever the photos' own sizes.
        assertEquals(w, h);
        // the first layout for three photos: three columns
        assertNear(RED, result.getPixel(w / 6, h / 2));
        assertNear(GREEN, result.getPixel(w / 2, h / 2));
        assertNear(BLUE, result.getPixel(w * 5 / 6, h / 2));
    }

    @Test
    public void blurOpensOnThePhotoWithItsSticker() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREEN);
        Intent intent = new Intent(app, editor);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", save(photo, "blur.png"));
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_EDITOR);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity activity = Robolectric.buildActivity(editor, intent).setup().get();
        RecyclerView tools = activity.findViewById(R.id.rcItemPhoto);
        waitFor(() -> activity.findViewById(R.id.mtEdtInputText) != null);
        // The sticker is placed first, so the image handed to the blur screen must already have it
        // drawn in.
        int stickerColor = addFirstSticker(activity, tools);

        activity.findViewById(R.id.llFilterPhoto).performClick();
        // The blur tool starts a separate activity, and the test only checks the file path it is
        // given.
        clickTool(tools, "BLUR");
        Intent blur = waitForStarted(BlurActivity.class.getName());
        Bitmap given = BitmapFactory.decodeFile(blur.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR"));
        int w = given.getWidth(), h = given.getHeight();
        assertTrue("sticker given to the blur screen", countNear(given, stickerColor, w / 3, h / 3, w * 2 / 3, h * 2 / 3) > 100);
    }

    @Test
    public void borderPhotoZoomsInAndBackOut() {
        // The view is laid out at 100×100 so its image matrix is computed before zooming. One zoom
        // step scales by 1.1, and zooming out returns to 1.
        g3.module.border.ui.customview.ZoomImageView border = new g3.module.border.ui.customview.ZoomImageView(app);
        border.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        border.layout(0, 0, 100, 100);
        border.zoomIn();
        assertEquals(1.1f, scale(border), 0.001f);
        border.zoomOut();
        assertEquals(1f, scale(border), 0.001f);
        // the emoji editor's copy of the view zooms alike
        lib.editoremoji.ZoomImageView emoji = new lib.editoremoji.ZoomImageView(app);
        emoji.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        emoji.layout(0, 0, 100, 100);
        emoji.zoomIn();
        assertEquals(1.1f, scale(emoji), 0.001f);
    }

    /**
     * Reads the horizontal scale from the view's current image matrix, which the zoom tests
     * compare against.
     */
    private static float scale(android.widget.ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[android.graphics.Matrix.MSCALE_X];
    }

    /**
     * Writes PNG, which is lossless, so pixel checks on the reread file see the exact colours
     * drawn.
     */
    private String save(Bitmap bitmap, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Places the first sticker of the library's first folder and returns the colour at its centre.
     */
    private int addFirstSticker(Activity activity, RecyclerView tools) throws Exception {
        // Opens the Add tab first, since the sticker tool only appears in that tab's list.
        activity.findViewById(R.id.llAddPhoto).performClick();
        clickTool(tools, "STICKER");
        ViewPager pages = activity.findViewById(R.id.viewpagerSticker);
        waitFor(() -> pages.isShown() && pages.getChildCount() > 0);
        // Right after opening, the pager's first child is taken as the first folder's page.
        RecyclerView stickers = (RecyclerView) pages.getChildAt(0);
        waitFor(() -> stickers.findViewHolderForAdapterPosition(0) != null);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        waitFor(() -> !stickerView.isNoneSticker());
        return BitmapFactory.decodeFile("stubs/content-server/data/Sticker/Love/1.png").getPixel(64, 64);
    }

    /**
     * Taps the tool of the open tab whose key is given.
     */
    private void clickTool(RecyclerView tools, String key) throws Exception {
        // The tab's list may be filled after the tab opens, so the key is awaited first. Scrolling
        // then binds the item's view holder, which is `null` while off screen.
        waitFor(() -> position(tools, key) >= 0);
        int position = position(tools, key);
        tools.scrollToPosition(position);
        waitFor(() -> tools.findViewHolderForAdapterPosition(position) != null);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @SuppressWarnings("unchecked")
    private static int position(RecyclerView tools, String key) {
        try {
            java.lang.reflect.Field f = tools.getAdapter().getClass().getDeclaredField("list");
            f.setAccessible(true);
            ArrayList<PhotoTabItem> list = (ArrayList<PhotoTabItem>) f.get(tools.getAdapter());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getKeyItem().equals(key)) return i;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return -1;
    }

    /** The next activity of this class started, skipping others and intents that name none. */
    static Intent waitForStarted(String type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !type.equals(next.getComponent().getClassName()))) {
                next = shadowOf(app).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        });
        return started[0];
    }

    /**
     * Counts pixels near `color` in the half-open rectangle x in [l,r), y in [t,b).
     */
    private static int countNear(Bitmap bitmap, int color, int l, int t, int r, int b) {
        int count = 0;
        for (int y = t; y < b; y++) {
            for (int x = l; x < r; x++) {
                if (near(color, bitmap.getPixel(x, y))) count++;
            }
        }
        return count;
    }

    /**
     * Alpha is ignored and each colour channel must differ by less than 30. For example, RED
     * (200,40,40) matches (225,60,20) with differences of 25, 20 and 20.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 30
                && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    /**
     * The message shows both colours as hex so a failure shows how far apart they were.
     */
    static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), near(expected, actual));
    }
}
