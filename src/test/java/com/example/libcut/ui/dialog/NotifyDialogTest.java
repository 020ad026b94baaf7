/*
 * Shows three NotifyDialogs over one activity, each one reporting its listener answers into the
 * same list, and clicks Save, No and Cancel in turn. Each dialog must close, and the list must end
 * up holding only Save's true followed by No's false.
 */
package com.example.libcut.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyDialogTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private NotifyDialog shownDialog(List<Boolean> answers) {
        // containerNotify returns the dialog, which allows the call to be chained onto the
        // constructor.
        NotifyDialog dialog = new NotifyDialog(activity).containerNotify();
        // answers::add appends each Boolean the dialog reports, in the order the clicks happen.
        dialog.notifyClickListener(answers::add);
        dialog.show();
        return dialog;
    }

    @Test
    public void saveAndNoReportTheAnswerAndCancelOnlyCloses() {
        List<Boolean> answers = new ArrayList<>();
        NotifyDialog save = shownDialog(answers);
        TextView saveButton = save.findViewById(com.example.libcut.R.id.txtSaveDialog);
        assertEquals("Save", saveButton.getText().toString());
        saveButton.performClick();
        assertFalse(save.isShowing());

        NotifyDialog no = shownDialog(answers);
        no.findViewById(com.example.libcut.R.id.txtNo).performClick();
        assertFalse(no.isShowing());

        NotifyDialog cancel = shownDialog(answers);
        cancel.findViewById(com.example.libcut.R.id.txtCancel).performClick();
        assertFalse(cancel.isShowing());

        // Cancel adds nothing, so exactly two answers are expected, in click order.
        assertEquals(List.of(true, false), answers);
        assertTrue(((TextView) cancel.findViewById(com.example.libcut.R.id.txtTitle)).getText().length() > 0);
    }
}
