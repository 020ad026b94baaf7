/*
 * Tests the story template flow from the category list through the editor to a saved picture or
 * the premium screen. Each test starts the list with startList, picks a category tab and opens a
 * row with openTemplate. openTemplate records the editor's start request and activity controller
 * in fields the test reads later. fillSlot answers the photo picker for a tap in the editor, and
 * the saved result is checked for its shape and for the colour in each slot. Free, premium and
 * video categories each lead save to a different outcome: a result intent, the premium screen, or
 * a sheet shown as a fragment.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static g3.example.activity.PhotoFrameActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.g3.libstoryui.adapter.ListPhotoViewHolder;
import g3.example.R;
import g3.modulestory.activity.billing.PhotoStoryGetPremiumActivity;
import g3.modulestory.utils.StoryBitmapUtils;
import g3.modulestory.utils.StoryConstant;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The story templates as the menu starts them (request 8001). The content server's
 * story_template.json has three categories, Love (free), Travel (video or premium) and Party
 * (premium), of two 9:16 templates each: two photo slots (template pixels (27,24)-(243,228) and
 * (27,252)-(243,456) of 270 x 480) under a frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoStoryModuleListTemplateActivityTest {
    /**
     * Two colours far apart in red and blue, so a pixel from one slot cannot pass as the other
     * within the per-channel tolerance of assertColor.
     */
    private static final int RED = Color.rgb(220, 30, 30);
    private static final int BLUE = Color.rgb(30, 40, 220);

    @Test
    public void listShowsTheServersTemplates() throws Exception {
        PhotoStoryModuleListTemplateActivity list = startList();
        LinearLayout tabs = list.findViewById(R.id.story_list_template_layout_category);
        // Three tabs, one per category, in the server's order Love, Travel, Party.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Love", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Party", ((TextView) tabs.getChildAt(2)).getText().toString());

        tabs.getChildAt(2).performClick();
        RecyclerView rv = list.findViewById(R.id.story_list_template_rv);
        // Switching to Party reloads the list; the wait needs both templates counted and the
        // second row bound before its holder can be read.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        ListPhotoViewHolder second = (ListPhotoViewHolder) rv.findViewHolderForAdapterPosition(1);
        // The thumbnail URL holds the path encoded, each slash as %2F, so the test matches the
        // encoded form; the full URL goes in the failure message.
        assertTrue(second.getUrl(), second.getUrl().contains("Story%2FParty%2Fparty_2%2Fthumb.jpg"));
        // the thumbnail comes from the server; the premium badge shows
        waitFor(() -> second.getImgPhotoStory().getDrawable() != null);
        assertEquals(View.VISIBLE, second.getRootItemTypeChooseStory().getVisibility());
    }

    @Test
    public void freeTemplateFilledWithTwoPhotosSavesA9by16StoryHoldingBoth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhotoStoryModuleListTemplateActivity list = startList();
        PhotoStoryMainActivity story = openTemplate(list, 0);

        View view = story.findViewById(R.id.story_act_main_layout_view);
        // k scales template pixels to view pixels. The slot centres are (135, 126) for the upper
        // slot (27,24)-(243,228) and (135, 354) for the lower slot (27,252)-(243,456). In a
        // 540-pixel-wide view k is 2, and the taps land at (270, 252) and (270, 708).
        float k = view.getWidth() / 270f;
        // a file that is no photo: the loading screen goes and the slot stays empty
        File notAPhoto = new File(app.getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(notAPhoto)) {
            out.write("not a photo".getBytes());
        }
        // The next tap on the same point must start the picker again, which fillSlot asserts, so
        // this also shows the slot stayed empty after the bad file.
        fillSlot(story, 135 * k, 126 * k, notAPhoto.getPath());
        fillSlot(story, 135 * k, 126 * k, photo(app, "red.jpg", RED));
        fillSlot(story, 135 * k, 354 * k, photo(app, "blue.jpg", BLUE));

        story.findViewById(R.id.story_act_main_btn_save).performClick();
        // The wait ends once the editor is finishing, and its result intent is read after that.
        waitFor(story::isFinishing);
        Intent result = shadowOf(story).getResultIntent();
        String path = result.getStringExtra("MSTORY_PATH_SUCCESS");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(path, saved);
        int w = saved.getWidth();
        int h = saved.getHeight();
        // Checks 9:16 within rounding. For 1080 x 1920, 1080*16 and 1920*9 are both 17280. 1080 x
        // 1921 differs by 9 and passes; one pixel off in width differs by 16, the most allowed.
        assertTrue(w + "x" + h, Math.abs(w * 16 - h * 9) <= 16);
        // The saved picture is sampled at the same coordinates as the taps, so this expects it at
        // the view's scale, with each slot showing the photo picked for it.
        assertColor(RED, saved, (int) (135 * k), (int) (126 * k));
        assertColor(BLUE, saved, (int) (135 * k), (int) (354 * k));

        // the list hands the editor's result back to the menu
        ShadowActivity.IntentForResult editor = lastEditor;
        // The list is handed the editor's result for the request it started, as the system would
        // on return.
        shadowOf(list).receiveResult(editor.intent, Activity.RESULT_OK, result);
        assertTrue(list.isFinishing());
        assertEquals(path, shadowOf(list).getResultIntent().getStringExtra("MSTORY_PATH_SUCCESS"));
    }

    @Test
    public void premiumTemplateLeadsToThePremiumScreenAndSavesNothing() throws Exception {
        PhotoStoryModuleListTemplateActivity list = startList();
        ((LinearLayout) list.findViewById(R.id.story_list_template_layout_category)).getChildAt(2).performClick();
        PhotoStoryMainActivity story = openTemplate(list, 0);

        story.findViewById(R.id.story_act_main_btn_save).performClick();
        // Runs a second of posted main-thread work so the save tap can start the next screen
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult next = shadowOf(story).getNextStartedActivityForResult();
        assertEquals(PhotoStoryGetPremiumActivity.class.getName(), next.intent.getComponent().getClassName());

        // the billing stand-in sells nothing: buying leaves the screen open, closing cancels
        PhotoStoryGetPremiumActivity premium =
                Robolectric.buildActivity(PhotoStoryGetPremiumActivity.class, next.intent).setup().get();
        premium.findViewById(R.id.story_premium_btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(premium.isFinishing());
        premium.findViewById(R.id.story_premium_btn_close).performClick();
        assertTrue(premium.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(premium).getResultCode());

        // The premium screen's cancel result is passed back to the editor as the answer to its
        // request.
        shadowOf(story).receiveResult(next.intent, shadowOf(premium).getResultCode(), shadowOf(premium).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(story.isFinishing());
        assertNull(shadowOf(story).getResultIntent());
        // listFiles gives null when the folder cannot be listed, which counts as zero saved files.
        File[] files = story.getDir(StoryBitmapUtils.FOLDER_STORY, Context.MODE_PRIVATE).listFiles();
        assertEquals(0, files == null ? 0 : files.length);
    }

    @Test
    public void videoTemplateSheetClosesWhenTheScreenIsRecreated() throws Exception {
        PhotoStoryModuleListTemplateActivity list = startList();
        ((LinearLayout) list.findViewById(R.id.story_list_template_layout_category)).getChildAt(1).performClick();
        PhotoStoryMainActivity story = openTemplate(list, 0);
        story.findViewById(R.id.story_act_main_btn_save).performClick();
        // Running the queued work lets the fragment transaction commit, so the sheet can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(story.getSupportFragmentManager().findFragmentByTag("StoryUiDialogWatchVideoAds"));

        // as after a rotation: the system rebuilds the open sheet, which has lost its template
        lastStory.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastStory.get().getSupportFragmentManager().findFragmentByTag("StoryUiDialogWatchVideoAds"));
    }

    /**
     * Set by openTemplate and read later in the same test; JUnit makes a new instance per test, so
     * these never carry over between tests.
     */
    private ShadowActivity.IntentForResult lastEditor;
    private ActivityController<PhotoStoryMainActivity> lastStory;

    private static PhotoStoryModuleListTemplateActivity startList() throws Exception {
        PhotoStoryModuleListTemplateActivity list =
                Robolectric.buildActivity(PhotoStoryModuleListTemplateActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.story_list_template_rv);
        // The first category, Love, has two templates; waiting for both and for the first bound
        // row means rows can be tapped at once.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** Taps the row as the user does and starts the editor with the intent the list sent. */
    private PhotoStoryMainActivity openTemplate(PhotoStoryModuleListTemplateActivity list, int row) throws Exception {
        // The story module's permissions are granted before the tap, so the editor starts with
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StoryConstant.INSTANCE.getPERMISSIONS());
        RecyclerView rv = list.findViewById(R.id.story_list_template_rv);
        waitFor(() -> rv.findViewHolderForAdapterPosition(row) != null);
        ((ListPhotoViewHolder) rv.findViewHolderForAdapterPosition(row)).getRoot().performClick();
        lastEditor = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(PhotoStoryMainActivity.class.getName(), lastEditor.intent.getComponent().getClassName());
        // The request code is checked because the result returned under it is later fed back to
        // the list.
        assertEquals(StoryConstant.REQUEST_CODE_STORY, lastEditor.requestCode);
        // The controller is kept in a field so a test can recreate the editor later.
        lastStory = Robolectric.buildActivity(PhotoStoryMainActivity.class, lastEditor.intent).setup();
        PhotoStoryMainActivity story = lastStory.get();
        View loading = story.findViewById(R.id.story_act_main_layout_loading);
        // The editor is returned only after its loading layout is gone, so slots can be tapped.
        waitFor(() -> loading.getVisibility() == View.GONE);
        return story;
    }

    /** Taps the empty slot at (x, y) of the story and answers the photo picker with path. */
    private static void fillSlot(PhotoStoryMainActivity story, float x, float y, String path) throws Exception {
        ViewGroup view = story.findViewById(R.id.story_act_main_layout_view);
        // A down and an up at the same point 10 ms apart make one tap on the story view, in that
        // view's coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowActivity.IntentForResult picker = shadowOf(story).getNextStartedActivityForResult();
        assertEquals("com.dorrilia.activity.PickImageExtendsActivity", picker.intent.getComponent().getClassName());
        // The picker's answer carries only the path of the chosen file.
        shadowOf(story).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", path));
        View loading = story.findViewById(R.id.story_act_main_layout_loading);
        // Loading the picked file shows the loading layout again; waiting until it hides keeps the
        // next tap from running ahead of it.
        waitFor(() -> loading.getVisibility() == View.GONE);
    }

    private static String photo(Application app, String name, int color) throws Exception {
        // A 200 x 300 photo of one colour at JPEG quality 100 keeps compression loss small next to
        // the tolerance of assertColor.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        // Each channel must differ by less than 40. That allows JPEG loss but not the other test
        // colour, since RED (220,30,30) and BLUE (30,40,220) differ by 190 in red and in blue.
        boolean near = Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
        // The failure message gives the point and the actual colour as eight hex digits, alpha
        // first.
        assertTrue(String.format("(%d,%d) is #%08X", x, y, actual), near);
    }
}
