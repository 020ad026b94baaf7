/*
 * Checks the glitch camera under Robolectric, from the shutter to the saved file and the gallery.
 * MediaStoreProvider is registered under the media store authority and turns each inserted image
 * into a file under shared storage at its RELATIVE_PATH, so a photo written through the content
 * resolver lands in the pictures folder that the test lists. lens() describes two camera2 cameras
 * with one JPEG output size, and Camera2Input.setFrame gives the camera input the scene as its
 * frame. After the shutter click the test polls the folder until a single non-empty file appears,
 * checks its size and colours, then checks the gallery intent.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Size;
import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import cn.ezandroid.ezfilter.camera.Camera2Input;
import g3.example.AppConst;
import g3.example.R;

/**
 * The glitch camera as the menu starts it, with the camera permission granted: the shutter takes
 * the frame the lens sees and saves it as a JPEG in Pictures/<the app's folder>, which the
 * gallery then lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainCameraGlitchActivityTest {
    /**
     * The two colours are far apart in every channel, so JPEG loss cannot turn one into the other
     * within assertColor's tolerance.
     */
    private static final int BACKGROUND = Color.rgb(30, 60, 200);
    private static final int FIGURE = Color.rgb(220, 40, 40);
    /** The camera HAL's format of JPEG output, as the stream map lists it. */
    private static final int HAL_PIXEL_FORMAT_BLOB = 0x21;

    /** The device's media store: an image inserted under RELATIVE_PATH is a file there, in shared storage. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The id of an inserted row is its index in this list, and openFile finds the file by the
         * Uri's last segment. The list is static and is never cleared.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The parent of the public Pictures directory is taken as the storage root, so a
            // RELATIVE_PATH that starts with Pictures/ lands inside that directory.
            File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
            File folder = new File(storage, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
            folder.mkdirs();
            // Only the path is recorded; the file itself is created when openFile opens it with a
            // write mode, since parseMode("w") includes create and truncate.
            files.add(new File(folder, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)));
            // For example, the first insert returns the given Uri with /0 appended.
            return Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A non-numeric or unknown last segment throws NumberFormatException or
            // IndexOutOfBoundsException, not FileNotFoundException.
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // No rows are ever returned; callers get null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Reports every Uri as JPEG.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theShutterSavesWhatTheLensSeesToThePictureFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Registered before the activity exists, so the activity's media store inserts reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Ids 0 and 1 are the back and front cameras; apart from facing, their characteristics are
        // the same.
        shadowOf(cameras).addCamera("0", lens(CameraCharacteristics.LENS_FACING_BACK));
        shadowOf(cameras).addCamera("1", lens(CameraCharacteristics.LENS_FACING_FRONT));
        // what the lens sees: a red square on blue
        Bitmap scene = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        scene.eraseColor(BACKGROUND);
        Paint paint = new Paint();
        paint.setColor(FIGURE);
        new Canvas(scene).drawRect(110, 70, 210, 170, paint);
        Camera2Input.setFrame(scene);

        MainCameraGlitchActivity camera = Robolectric.buildActivity(MainCameraGlitchActivity.class).setup().get();
        // Runs the tasks that setup() posted before the shutter is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.btn_camera_shutterSave).performClick();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppConst.FOLDER_SAVE_PHOTO);
        // A file that exists but has zero length is not accepted, so the check waits until bytes
        // have been written.
        waitFor(() -> {
            File[] saved = folder.listFiles();
            return saved != null && saved.length == 1 && saved[0].length() > 0;
        });
        File photo = folder.listFiles()[0];
        assertTrue(photo.getName().endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // The photo is 320x240, the scene's size, not the 1280x720 output size registered in
        // lens().
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        assertColor(FIGURE, saved.getPixel(160, 120));
        assertColor(BACKGROUND, saved.getPixel(20, 20));

        // The preview thumbnail must open the gallery.
        camera.findViewById(R.id.imgPreView).performClick();
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, PhotoGalleryActivityTest.listed(gallery));
    }

    /**
     * Sets sensor orientation 90 and a stream map with one output size, 1280x720, under
     * HAL_PIXEL_FORMAT_BLOB, the JPEG output format.
     */
    private static CameraCharacteristics lens(int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(HAL_PIXEL_FORMAT_BLOB, new Size(1280, 720)).build());
        return characteristics;
    }

    /**
     * Each of red, green and blue must be within 23; alpha is ignored.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(String.format("#%08X is not #%08X", actual, expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /**
     * Checks the condition before each round and once more at the end. It runs up to 200 rounds of
     * 100 ms looper time plus a 20 ms sleep (about 20 s of looper time and 4 s of wall time), and
     * the final assertTrue fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
