/*
 * Drives the open-app screen through two launches to check that the folder format chosen on one
 * launch is stored with Hawk and reused by the next. Each launch gets a listener that records
 * every save callback as "name|type" in the shared list, so the last assertion sees both launches
 * in order.
 */
package g3.module.libopentapp.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.orhanobut.hawk.Hawk;
import g3.module.libopentapp.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenAppActivityTest {

    /**
     * One "folder|type" entry per onSaveClick across both launches; it is a field so the anonymous
     * listener in open() can append to it.
     */
    private final List<String> saved = new ArrayList<>();

    private OpenAppActivity open() {
        OpenAppActivity activity = Robolectric.buildActivity(OpenAppActivity.class).setup().get();
        activity.setOnOpenAppListener(new OnOpenAppListener() {
            @Override
            public void onPolicy() {
            }

            @Override
            public void onSaveClick(String nameFolder, String typeSave) {
                saved.add(nameFolder + "|" + typeSave);
            }
        });
        return activity;
    }

    @Test
    public void saveStoresFolderAndFormatInHawkAndTheNextLaunchReadsThemBack() {
        OpenAppActivity first = open();
        ((EditText) first.findViewById(R.id.edtNameFolder)).setText("  My Edits ");
        first.findViewById(R.id.btnPng).performClick();
        first.findViewById(R.id.btnHight).performClick();
        first.findViewById(R.id.txtSaveFolder).performClick();

        assertEquals(".png", Hawk.get("FOLDER_TYPE"));
        assertEquals("FOMAT_HD", Hawk.get("FOLDER_HIDE"));

        // the next launch starts from the stored choice: saving again without touching the format keeps PNG
        OpenAppActivity second = open();
        ((EditText) second.findViewById(R.id.edtNameFolder)).setText("Album");
        second.findViewById(R.id.txtSaveFolder).performClick();

        assertEquals(List.of("My Edits|.png", "Album|.png"), saved);
        assertEquals("FOMAT_HD", Hawk.get("FOLDER_HIDE"));
    }
}
