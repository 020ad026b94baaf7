/*
 * Walks the filter camera under Robolectric from the menu's camera button to the editor, frame and
 * gallery screens. DeviceCamera replaces the legacy Camera shadow so that takePicture hands the
 * test's JPEG straight to the jpeg callback. The test registers a back camera, encodes a red
 * square on blue as that JPEG, builds MenuActivity, follows the intent its camera listener starts,
 * and clicks the shutter. It then reads the single file in the pictures save folder and checks
 * each later click by the intent it records, answering the frame screen's request by hand.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import g3.example.R;
import g3.example.AppConst;
import g3.example.enums.TypePhotoEditor;

/**
 * The filter camera as the menu opens it (CameraFilterAdAction after the interstitial), with the
 * camera permission granted: the shutter saves the lens's picture as a JPEG in Pictures/<the
 * menu's folder>, Edit sends that file to the editor, so does Frame once a frame is chosen, and
 * the gallery lists it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainCameraActivityTest.DeviceCamera.class)
public class MainCameraActivityTest {
    /**
     * The two colours are far apart in every channel, so JPEG loss cannot make one pass for the
     * other within assertColor's tolerance of 23.
     */
    private static final int BACKGROUND = Color.rgb(30, 60, 200);
    private static final int FIGURE = Color.rgb(220, 40, 40);

    /** The device's camera: Robolectric's, whose photo is the JPEG of the scene the test sets. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static so the test can set it before the activity opens the camera; it keeps its value
         * after the test ends.
         */
        static byte[] scene;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls only the jpeg callback, synchronously on the caller's thread; the shutter and
            // raw callbacks are never called. With a null jpeg callback nothing happens.
            if (jpeg != null) jpeg.onPictureTaken(scene, null);
        }
    }

    @Test
    public void theShutterSavesThePhotoToThePictureFolderAndEditOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 0;
        // Camera id 0 is registered as a back camera with orientation 0.
        ShadowCamera.addCameraInfo(0, back);
        Bitmap scene = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        scene.eraseColor(BACKGROUND);
        Paint paint = new Paint();
        paint.setColor(FIGURE);
        new Canvas(scene).drawRect(110, 70, 210, 170, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG close to the scene; the saved file is still compared to these
        // colours with a tolerance.
        scene.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        DeviceCamera.scene = jpeg.toByteArray();

        // the menu's camera button: the interstitial, then CameraFilterAdAction
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Calls the home listener directly instead of clicking a view, and the next started
        // activity must be the camera.
        menu.getOnHomeHdPhotoListener().onCameraFilterClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainCameraActivity.class.getName(), open.getComponent().getClassName());
        MainCameraActivity camera = Robolectric.buildActivity(MainCameraActivity.class, open).setup().get();

        camera.findViewById(R.id.btnCaptureCamera).performClick();
        // Idling the main looper runs what the shutter click posted, so the file exists before the
        // folder is listed.
        shadowOf(Looper.getMainLooper()).idle();

        // the menu's save folder, which the gallery lists
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppConst.FOLDER_SAVE_PHOTO);
        File[] saved = folder.listFiles();
        assertNotNull(saved);
        // Exactly one file is expected, so the folder must be empty before the shutter is pressed.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(320, photo.getWidth());
        // (160,120) is the centre of the 320x240 scene and lies inside the square 110..210 by
        // 70..170; (20,20) lies outside it.
        assertColor(FIGURE, photo.getPixel(160, 120));
        assertColor(BACKGROUND, photo.getPixel(20, 20));
        // The save options view must be visible once the picture is saved.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.llViewSave).getVisibility());

        camera.findViewById(R.id.btnSaveEditor).performClick();
        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(saved[0].getPath(), editor.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"));

        // Frame: the framed photo that the frame screen returns opens in the editor
        camera.findViewById(R.id.btnSaveFrame).performClick();
        Intent frames = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoFrameActivity.class.getName(), frames.getComponent().getClassName());
        // Answers the frame request with the saved file as the framed photo; the camera must then
        // start the editor with it at once.
        shadowOf(camera).receiveResult(frames, Activity.RESULT_OK, new Intent().putExtra("BUNDLE_KEY_FRAME_PATH", saved[0].getPath()));
        Intent framed = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), framed.getComponent().getClassName());
        // The editor is told the kind of edit through a TypePhotoEditor extra, here PHOTO_FRAME,
        // and receives the path under the frame key instead of the key that Edit uses.
        assertEquals(TypePhotoEditor.PHOTO_FRAME, framed.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"));
        assertEquals(saved[0].getPath(), framed.getStringExtra("BUNDLE_KEY_PATH_FILE_FRAME"));

        camera.findViewById(R.id.btnGalleryCamera).performClick();
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery started from the camera must list exactly one photo, the one just saved.
        assertEquals(1, PhotoGalleryActivityTest.listed(gallery));
    }

    /**
     * Fails with both colours in hex. Alpha is not compared, and each colour channel may differ by
     * up to 23 to allow for JPEG loss.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(String.format("#%08X is not #%08X", actual, expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
