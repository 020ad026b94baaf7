/*
 * The constructor finds the panel's views inside mainView and gives each of the three seek bars a
 * listener built by listener(). That listener writes the value into its label and forwards only
 * user drags to the matching activity callback. setMaxProgress and setProgress post to the main
 * looper, so posted calls run in the order they were made. Setting a bar's progress in code
 * updates its label without calling the activity back. Cancel and apply both just close the panel,
 * since each value was already sent while dragging.
 */
package g3.example.components;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import g3.example.R;
import g3.example.activity.PhotoEditorActivity;

/**
 * The collage border panel: corner rounding, space between the photos and size of the photos,
 * each reported to the screen as it changes. May be made off the UI thread: view changes are
 * posted to it.
 */
public class BorderLayout {
    private final PhotoEditorActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RelativeLayout layoutBorder;
    private final LinearLayout llCornerBorder;
    private final SeekBar sbCorner, sbSpace, sbSize;
    private final TextView txtCorner, txtSpace, txtSize;

    public BorderLayout(PhotoEditorActivity activity, FrameLayout mainView) {
        this.activity = activity;
        layoutBorder = mainView.findViewById(R.id.layoutBorderCollage);
        llCornerBorder = mainView.findViewById(R.id.llCornerBorder);
        sbCorner = mainView.findViewById(R.id.sbCornerBorder);
        sbSpace = mainView.findViewById(R.id.sbSpaceBorder);
        sbSize = mainView.findViewById(R.id.sbSizeBorder);
        txtCorner = mainView.findViewById(R.id.txtCornerBorder);
        txtSpace = mainView.findViewById(R.id.txtSpaceBorder);
        txtSize = mainView.findViewById(R.id.txtSizeBorder);
        sbCorner.setOnSeekBarChangeListener(listener(txtCorner, activity::OnCornerChange));
        sbSpace.setOnSeekBarChangeListener(listener(txtSpace, activity::OnSpaceChange));
        sbSize.setOnSeekBarChangeListener(listener(txtSize, activity::OnSizeChange));
        View.OnClickListener close = v -> borderCancel();
        mainView.findViewById(R.id.imgBorderCollageCancel).setOnClickListener(close);
        mainView.findViewById(R.id.imgBorderCollageApply).setOnClickListener(close);
    }

    private interface OnValue {
        void on(int value);
    }

    /**
     * Shared by the three bars. The label follows every change whatever its source, but the
     * fromUser check keeps values set in code from being sent back to the activity.
     */
    private SeekBar.OnSeekBarChangeListener listener(TextView label, OnValue onValue) {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                label.setText(String.valueOf(progress));
                if (fromUser) onValue.on(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    /**
     * SeekBar clamps progress to its current max, so call setMaxProgress first. With the default
     * max of 100, a setProgress with size 150 that runs before setMaxProgress raises the max to
     * 200 leaves that bar at 100.
     */
    public void setProgress(int corner, int space, int size) {
        handler.post(() -> {
            sbCorner.setProgress(corner);
            sbSpace.setProgress(space);
            sbSize.setProgress(size);
        });
    }

    public void setMaxProgress(int maxCorner, int maxSpace, int maxSize) {
        handler.post(() -> {
            sbCorner.setMax(maxCorner);
            sbSpace.setMax(maxSpace);
            sbSize.setMax(maxSize);
        });
    }

    /**
     * One photo alone has no corners to round against its neighbours: the corner row goes.
     */
    public void goneLayoutBorderCorner() {
        // Not posted: this changes the view at once on the calling thread.
        llCornerBorder.setVisibility(View.GONE);
    }

    public void setVisibleBorder(int visible) {
        // Returns early when nothing changes, so the fade-in plays only when the panel goes from
        // hidden to shown.
        if (layoutBorder.getVisibility() == visible) return;
        layoutBorder.setVisibility(visible);
        if (visible == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
            layoutBorder.startAnimation(anim);
        }
    }

    private void borderCancel() {
        setVisibleBorder(View.GONE);
        // Closing the panel brings the editor's top tool row back.
        activity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * Closes the panel if it is open; true when it did.
     */
    public boolean onBackPressed() {
        // Only an open panel takes the back press. Otherwise false lets the caller handle it.
        if (layoutBorder.getVisibility() != View.VISIBLE) return false;
        borderCancel();
        return true;
    }
}
