package lib.managerstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import g3.example.AppConst;
import java.io.InputStream;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The photo frame list comes from the content server (stubs/content-server, started with the run)
 * through the app's storage URL, and a frame image downloads from the URL the frame screen builds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagerStorageTest {

    @Test
    public void frameListAndFrameImageLoadFromStorage() throws Exception {
        // as the application's onCreate does before AppConst is read
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        ManagerStorage.init();
        String[] json = new String[1];
        boolean[] failed = new boolean[1];
        ManagerStorage.getStringFromUrl(RuntimeEnvironment.getApplication(),
                "/API/" + AppConst.FOLDER_API + "/frames_v2_amazon.json", new OnGetStringFromUrlListener() {
                    @Override
                    public void OnSuccessListener(String str) {
                        json[0] = str;
                    }

                    @Override
                    public void OnFailListener() {
                        failed[0] = true;
                    }
                });
        for (int i = 0; i < 200 && json[0] == null && !failed[0]; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("frame list not loaded", json[0]);

        JsonObject data = JsonParser.parseString(json[0]).getAsJsonObject();
        JsonArray frames = data.getAsJsonArray("listPhotoFrames");
        assertEquals(2, frames.size());
        JsonObject second = frames.get(1).getAsJsonObject();
        assertEquals(2, second.get("totalImage").getAsInt());
        // as PhotoFrameActivity.savePhotoFrameToTemp builds it for frame 2 of the second category
        String url = data.get("start_link").getAsString() + second.get("folder").getAsString()
                + "%2Fframe_2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        Bitmap frame;
        try (InputStream in = new URL(url).openStream()) {
            frame = BitmapFactory.decodeStream(in);
        }
        assertEquals(128, frame.getWidth());
        // a frame leaves the photo visible in its middle
        assertEquals(0, frame.getPixel(64, 64) >>> 24);
        assertEquals(0xFF, frame.getPixel(2, 64) >>> 24);
    }
}
