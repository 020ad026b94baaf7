/*
 * Wires the top bar's back and save buttons to the editor screen and shows or hides the bar;
 * changing visibility sends no callback, so the caller must keep the screen's own state in step.
 */
package g3.example.components;

import android.view.View;
import android.widget.RelativeLayout;

import g3.example.R;
import g3.example.activity.PhotoEditorActivity;

/**
 * The editor's top bar: back and save.
 */
public class ToolsTop {
    private final RelativeLayout topBar;

    public ToolsTop(PhotoEditorActivity activity) {
        topBar = activity.findViewById(R.id.topBar);
        activity.findViewById(R.id.imgBackEditor).setOnClickListener(v -> activity.OnBackClick());
        activity.findViewById(R.id.btnSaveEditor).setOnClickListener(v -> activity.OnSaveClick());
    }

    public boolean isShow() {
        return topBar.getVisibility() == View.VISIBLE;
    }

    public void setVisibleLayoutTopPhotoEditor(int visible) {
        topBar.setVisibility(visible);
    }
}
