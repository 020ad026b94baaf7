package g3.example.components;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import g3.example.R;
import g3.example.activity.PhotoEditorActivity;
import g3.example.enums.TypeTool;

/**
 * The tool bar for the photo, or for the chosen collage or frame photo: zoom, turn, flip and change
 * photo. Zoom and turn buttons report the press (action 0) and the release (action 1), so the
 * screen can keep zooming or turning while the button is held.
 */
public class ToolsBottom {
    private final PhotoEditorActivity activity;
    private final LinearLayout layoutToolsBottom;
    private final View btnRotateLeft;
    private final View btnRotateRight;
    private final View btnRotate360;
    private final View btnChangePhoto;

    public ToolsBottom(PhotoEditorActivity activity) {
        this.activity = activity;
        layoutToolsBottom = activity.findViewById(R.id.layoutToolsBottom);
        btnRotateLeft = activity.findViewById(R.id.btnToolsRotateLeft);
        btnRotateRight = activity.findViewById(R.id.btnToolsRotateRight);
        btnRotate360 = activity.findViewById(R.id.btnToolsRotate360);
        btnChangePhoto = activity.findViewById(R.id.btnToolsChangePhoto);

        activity.findViewById(R.id.btnToolsZoomIn).setOnTouchListener(press(activity::OnZoomIn));
        activity.findViewById(R.id.btnToolsZoomOut).setOnTouchListener(press(activity::OnZoomOut));
        btnRotateLeft.setOnTouchListener(press(activity::OnRotateL));
        btnRotateRight.setOnTouchListener(press(activity::OnRotateR));
        btnRotate360.setOnClickListener(v -> activity.OnRotate360(MotionEvent.ACTION_UP));
        activity.findViewById(R.id.btnToolsFlipV).setOnClickListener(v -> activity.OnFlipV());
        activity.findViewById(R.id.btnToolsFlipH).setOnClickListener(v -> activity.OnFlipH());
        btnChangePhoto.setOnClickListener(v -> activity.OnChangePhoto());
        activity.findViewById(R.id.btnToolsClose).setOnClickListener(v -> hideLayoutTools());
    }

    private interface OnAction {
        void on(int action);
    }

    private View.OnTouchListener press(OnAction onAction) {
        return (v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
                onAction.on(MotionEvent.ACTION_DOWN);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setPressed(false);
                onAction.on(MotionEvent.ACTION_UP);
            }
            return true;
        };
    }

    /**
     * The photo editor turns its photo by quarter turns; a collage or frame photo turns left and
     * right and can be changed.
     */
    public void showLayoutTools(TypeTool typeTool) {
        boolean isCollage = typeTool == TypeTool.FOR_PHOTO_COLLAGE;
        btnRotateLeft.setVisibility(isCollage ? View.VISIBLE : View.GONE);
        btnRotateRight.setVisibility(isCollage ? View.VISIBLE : View.GONE);
        btnChangePhoto.setVisibility(isCollage ? View.VISIBLE : View.GONE);
        btnRotate360.setVisibility(isCollage ? View.GONE : View.VISIBLE);
        layoutToolsBottom.setVisibility(View.VISIBLE);
        activity.OnShowHideLayoutToolsBottom(View.VISIBLE);
    }

    public void hideLayoutTools() {
        hideLayoutToolsUnNotification();
        activity.OnShowHideLayoutToolsBottom(View.GONE);
    }

    /**
     * Hides the bar without telling the screen.
     */
    public void hideLayoutToolsUnNotification() {
        layoutToolsBottom.setVisibility(View.GONE);
    }

    /**
     * Fades the bar in again, to show it now works on another photo.
     */
    public void animationRefresh() {
        AlphaAnimation fade = new AlphaAnimation(0.2f, 1f);
        fade.setDuration(250);
        layoutToolsBottom.startAnimation(fade);
    }
}
