/*
 * Tests the gallery of saved photos against real JPEG files. setUp writes three solid-colour
 * photos into the public Pictures subfolder the app saves to. Each test starts the gallery through
 * openGallery, which waits until the list is bound, then drives the screens with clicks and long
 * presses. The tests check both the files on disk and the lists shown. waitFor is the shared way
 * to let the main looper and background loading run, and the static helpers are package-visible so
 * other tests can start the gallery or wait the same way.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import g3.example.AppConst;
import g3.example.R;
import g3.example.adapter.GalleryUpdateAdapter;

/**
 * The saved photos as the menu's "view all" opens them: three photos in the app's save folder are
 * listed, one is deleted from the selection bar, one is favourited in the detail screen and then
 * shows in the favourites screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGalleryActivityTest {
    private Application app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both read permissions are granted, the newer media one and the older storage one, so the
        // gallery can load the folder whichever check it makes on the emulated API level.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConst.FOLDER_SAVE_PHOTO);
        folder.mkdirs();
        // One photo per colour gives three files, photo0.jpg to photo2.jpg, each a 60 x 40 JPEG at
        // quality 90; three is the count the tests below assert.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @Test
    public void galleryListsTheThreeSavedPhotos() throws Exception {
        Activity gallery = openGallery();
        RecyclerView list = gallery.findViewById(R.id.rcViewGallery);
        // The adapter count proves all three files were found, and the child count proves three
        // rows were actually laid out, not only counted.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void deletingOneSelectedPhotoLeavesTwoFiles() throws Exception {
        Activity gallery = openGallery();
        RecyclerView list = gallery.findViewById(R.id.rcViewGallery);
        // a long press selects the photo and opens the bar; delete asks, yes deletes
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // The selected file is taken before deleting, while the selection still holds it, so it
        // can be checked on disk afterwards.
        File selected = ((GalleryUpdateAdapter) list.getAdapter()).getListSelectGallery().get(0).getFile();
        gallery.findViewById(R.id.icDeleteGallery).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // the ripple layout hands its click listener to its child, which gets the tap
        ((MaterialRippleLayout) dialog.findViewById(R.id.ripYes)).getChildView().performClick();

        // The folder listing goes into the failure message, so a wrong count shows which files
        // remain.
        String[] left = folder.list();
        assertEquals(Arrays.toString(left), 2, left.length);
        assertTrue(!selected.exists());
        // The disk check can pass first because the list reloads in the background; only waiting
        // lets the adapter drop to two rows.
        waitFor(() -> ((RecyclerView) gallery.findViewById(R.id.rcViewGallery)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void photoFavouritedInDetailShowsInFavourites() throws Exception {
        Activity gallery = openGallery();
        RecyclerView list = gallery.findViewById(R.id.rcViewGallery);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent toDetail = PhotoEditorActivityTest.waitForStarted("g3.example.activity.PhotoDetailActivity");
        // The chosen photo is kept to compare with what the favourites screen opens at the end.
        String chosen = toDetail.getStringExtra("IMAGE_SELECTED");
        Activity detail = Robolectric.buildActivity(PhotoDetailActivity.class, toDetail).setup().get();
        // Runs the tasks the detail screen posted while starting, before its heart is tapped.
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.imgHeartOut).performClick();

        gallery.findViewById(R.id.imgHeartGallery).performClick();
        Intent toHeart = PhotoEditorActivityTest.waitForStarted("g3.example.activity.HeartActivity");
        Activity heart = Robolectric.buildActivity(HeartActivity.class, toHeart).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView hearts = heart.findViewById(R.id.rcViewHeart);
        // One favourite gives one row, and the counter then reads the singular label.
        assertEquals(1, hearts.getAdapter().getItemCount());
        assertEquals("1 Image", ((TextView) heart.findViewById(R.id.imgSizeHeart)).getText().toString());
        // the favourite opens the detail screen on that photo
        hearts.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(chosen, PhotoEditorActivityTest.waitForStarted("g3.example.activity.PhotoDetailActivity").getStringExtra("IMAGE_SELECTED"));
    }

    /** Started as MenuActivity.gotoSavedPhoto starts it; waits until the list is shown. */
    private Activity openGallery() throws Exception {
        Activity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, new Intent()).setup().get();
        // The list is filled asynchronously, so the wait needs both an adapter and at least one
        // bound row; with no photos on disk this wait would time out.
        waitFor(() -> {
            RecyclerView list = gallery.findViewById(R.id.rcViewGallery);
            return list.getAdapter() != null && list.getChildCount() > 0;
        });
        return gallery;
    }

    /** How many photos the gallery, started with this intent, lists. */
    static int listed(Intent intent) throws Exception {
        Activity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        RecyclerView list = gallery.findViewById(R.id.rcViewGallery);
        // Because it waits for a bound row, an intent under which the gallery lists nothing ends
        // in a timeout instead of returning 0.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list.getAdapter().getItemCount();
    }

    /** Lets the main thread and the background work run until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, ten seconds from now, while each round advances the
        // main looper's clock by 200 ms.
        long end = System.currentTimeMillis() + 10_000;
        // A do-while checks the condition at least once, after one looper run, even if the
        // deadline has already passed.
        do {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            // The short real sleep gives background threads time to finish work that posts back to
            // the main thread.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Reached only when about 10 s passed without the condition holding.
        throw new AssertionError("timed out");
    }
}
