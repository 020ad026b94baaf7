/*
 * Registers an in-memory content provider under the media store's authority and, before each test,
 * writes three tiny image files and inserts one row per file with a rising DATE_ADDED. The test
 * then opens PickImageExtendsActivity with a minimum and maximum of two photos. It pumps the main
 * looper until the background load has filled the grid, then taps cells and presses Done. It
 * checks that all three rows are listed, that Done with zero or one photo shows a toast and sets
 * no result, and that two taps finish the picker with the paths in tap order.
 */
package com.dorrilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo picker as the menu opens it for two photos (auto double exposure): it lists the photos
 * in the device's media store, newest first; Done with fewer than two chosen is refused; two
 * chosen come back, in the order chosen, under KEY_DATA_RESULT.
 */
@RunWith(RobolectricTestRunner.class)
public class PickImageExtendsActivityTest {

    /** The device's media store: the image rows put in by the test, in the order asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Holds the inserted rows in insertion order; query sorts a copy, so this order is never
         * changed.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores a copy, so later changes to the caller's ContentValues leave the stored row
            // as it was.
            rows.add(new ContentValues(values));
            // The returned URI ends with the 1-based row count; the third insert, for example,
            // yields .../3.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Sorting a copy keeps the insertion order in rows for the next query.
            List<ContentValues> sorted = new ArrayList<>(rows);
            // Only a sort order that starts with DATE_ADDED is applied, ascending unless it ends
            // with DESC; a null or any other order returns rows as inserted. With dates ...001,
            // ...002 and ...003, "date_added DESC" yields photo_3, photo_2, photo_1.
            if (sortOrder != null && sortOrder.startsWith(MediaStore.Images.Media.DATE_ADDED)) {
                // Every row must carry DATE_ADDED, since getAsLong's result is unboxed for the
                // comparison.
                sorted.sort(Comparator.comparingLong(v -> v.getAsLong(MediaStore.Images.Media.DATE_ADDED)));
                if (sortOrder.endsWith("DESC")) java.util.Collections.reverse(sorted);
            }
            // Cursor columns follow the requested projection, so the projection must not be null;
            // its length also sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : sorted) {
                Object[] values = new Object[projection.length];
                // A column the row does not hold comes out as null.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same MIME type.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is removed; the call reports zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Nothing is changed; the call reports zero rows.
            return 0;
        }
    }

    /**
     * Filled in the order the photos are inserted, so index 2 holds the newest and index 0 the
     * oldest.
     */
    private final List<String> photosOldestFirst = new ArrayList<>();

    @Before
    public void putPhotosOnTheDevice() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Queries and inserts that the content resolver sends to media store URIs reach
        // MediaStoreProvider through this authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Both the newer and the older read permission are granted, so the picker's check passes
        // whichever one the SDK level asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int i = 1; i <= 3; i++) {
            File photo = new File(pictures, "photo_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
            // DATE_ADDED values run from 1_700_000_001 to 1_700_000_003, so photo_3 is the newest.
            values.put(MediaStore.Images.Media.DATE_ADDED, 1_700_000_000L + i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            photosOldestFirst.add(photo.getAbsolutePath());
        }
    }

    /** The extras of MenuActivity.pickAutoDoubleExposure: exactly two photos, as a list. */
    private static Intent menuIntentForTwoPhotos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickImageExtendsActivity.class);
        // Minimum and maximum are both 2; they produce the "Select 2 to 2 photos" message checked
        // below.
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 2);
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2);
        intent.putExtra("KEY_ACTION", 0);
        return intent;
    }

    /** Lets the background load finish and the grid lay out its cells. */
    private static RecyclerView listedPhotos(Activity activity, int expected) throws InterruptedException {
        RecyclerView grid = activity.findViewById(g3.example.R.id.pickimage_list_photo);
        // Polls up to 500 times, each time advancing the main looper 20 ms and sleeping 10 ms of
        // real time so the loading thread can run. It stops as soon as the adapter holds the
        // expected count and returns anyway if it never does, leaving the caller's assertion to
        // fail.
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < expected; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Extra looper time lets the RecyclerView lay out its cells; otherwise
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid;
    }

    private static void tapPhoto(RecyclerView grid, int position) {
        // The position must already be laid out, or the holder is null and the click throws.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work that the click posts, so the selection is recorded before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheDevicePhotosAndReturnsTheTwoChosen() throws Exception {
        // Not closed: GlobalApplication ends the process when its last activity is destroyed.
        ActivityController<PickImageExtendsActivity> controller =
                Robolectric.buildActivity(PickImageExtendsActivity.class, menuIntentForTwoPhotos()).setup();
        {
            PickImageExtendsActivity activity = controller.get();
            RecyclerView grid = listedPhotos(activity, 3);
            assertEquals(3, grid.getAdapter().getItemCount());

            View done = activity.findViewById(g3.example.R.id.pickimage_btn_done);
            assertEquals(View.VISIBLE, done.getVisibility());

            // None chosen, then one: both refused with the picker's message, and the picker stays.
            done.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Select 2 to 2 photos", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            // No result has been set, because the refused Done does not call setResult.
            assertNull(shadowOf(activity).getResultIntent());

            tapPhoto(grid, 0);
            // Clearing the toasts shows that the next message comes from the second refusal, not
            // one left over from the first.
            ShadowToast.reset();
            done.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Select 2 to 2 photos", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            // The second photo makes two: the newest first (tapped first), then the one before it.
            tapPhoto(grid, 1);
            done.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT");
            // Grid position 0 is the newest photo (photo_3, index 2) and position 1 the next one
            // (photo_2, index 1); the result keeps the order of the taps.
            assertEquals(List.of(photosOldestFirst.get(2), photosOldestFirst.get(1)), result);
        }
    }
}
