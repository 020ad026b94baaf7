/*
 * Tests the result screen opened on a saved photo. It writes a magenta JPEG into the app's public
 * save folder, starts the screen with that path and a drip continue-with choice, and checks the
 * intents its buttons start. Both share buttons must send the same file. The first tile must
 * restart the menu in a fresh task carrying the type and the path.
 */
package g3.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.AppConst;
import g3.example.R;

/**
 * The result screen as MenuActivity.nextSavePhoto opens it on a saved photo: its share buttons send
 * that file, and a "continue with" tile goes back to the menu with the extras the menu reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPhotoActivityTest {

    @Test
    public void sharesTheSavedFileAndContinuesWithATileInTheMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConst.FOLDER_SAVE_PHOTO);
        folder.mkdirs();
        File saved = new File(folder, "saved.jpg");
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        Intent intent = new Intent();
        intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", saved.getAbsolutePath());
        intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", ContinueWith.DRIP.getValue());
        intent.putExtra("BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY", true);
        Activity screen = Robolectric.buildActivity(SavedPhotoActivity.class, intent).setup().get();
        // The tiles are loaded after start, so the test waits for at least one bound tile before
        // reading position 0.
        PhotoGalleryActivityTest.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rcViewTopFeature)).getChildCount() > 0);

        // "more": the system share sheet around an image send of the file
        screen.findViewById(R.id.btnShareMessageMore).performClick();
        // Each button's intent is read from the application right after its click, so the intents
        // are checked in the order they were started.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Paths are compared in canonical form, since the shared Uri may name the file through a
        // different but equivalent path.
        assertEquals(saved.getCanonicalPath(), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getCanonicalPath());
        // Facebook: the same file, straight to that app
        screen.findViewById(R.id.btnShareFacebook).performClick();
        Intent facebook = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        // The direct share names a target package, unlike the chooser, which leaves the pick to
        // the user.
        assertNotNull(facebook.getPackage());
        assertEquals(saved.getCanonicalPath(), new File(((Uri) facebook.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getCanonicalPath());

        // the first "continue with" tile
        RecyclerView tiles = screen.findViewById(R.id.rcViewTopFeature);
        RecyclerView.ViewHolder tile = tiles.findViewHolderForAdapterPosition(0);
        // Tile 0 must be the drip feature, matching the continue-with value passed in.
        assertEquals(screen.getString(R.string.txt_features_drip), ((TextView) tile.itemView.findViewById(R.id.g3ItemFeatureTvName)).getText().toString());
        tile.itemView.performClick();
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals("g3.example.activity.MenuActivity", menu.getComponent().getClassName());
        // as MenuActivity.onCreate reads them
        assertEquals(ContinueWith.DRIP.getValue(), menu.getExtras().getInt("KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH"));
        assertEquals(saved.getAbsolutePath(), menu.getExtras().getString("KEY_VALUE_PATH_EXTRA_CONTINUE_WITH"));
        // Only the two flag bits are masked out and compared, so other flags the screen adds do
        // not fail the test, while both must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                menu.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
