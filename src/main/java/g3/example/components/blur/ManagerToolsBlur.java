/*
 * Finds the level buttons, border buttons and border-size seek bar, keeps the highlight on one
 * level and one border kind, and forwards each choice to a single OnToolsPhoto listener. Until
 * setOnToolsPhoto is called, clicks still move the highlight but nothing is reported.
 */
package g3.example.components.blur;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import g3.example.R;
import g3.example.custom.ParallelogramView;
import g3.example.enums.BlurLevel;

/**
 * The blur tool panel (layout/layout_tools_blur.xml, included in the blur screen): five blur
 * levels, the border kinds (none, plain, colour) and the border size. The chosen level and border
 * are highlighted. Views are looked up in root, or in the activity when root is null.
 */
public class ManagerToolsBlur {
    /**
     * ID_LEVELS and LEVELS are matched by index: the button at position i reports LEVELS[i], so
     * both arrays must keep the same length and order.
     */
    private static final int[] ID_LEVELS = {R.id.blur_tools_level_1, R.id.blur_tools_level_2,
            R.id.blur_tools_level_3, R.id.blur_tools_level_4, R.id.blur_tools_level_5};
    private static final BlurLevel[] LEVELS = {BlurLevel.LEVEL_1, BlurLevel.LEVEL_2, BlurLevel.LEVEL_3,
            BlurLevel.LEVEL_4, BlurLevel.LEVEL_5};

    private final View[] viewLevels = new View[ID_LEVELS.length];
    private final View borderNone, borderOne, borderColor;
    private final SeekBar seekBarPercent;
    private OnToolsPhoto onToolsPhoto;

    public ManagerToolsBlur(Activity activity, View root) {
        for (int i = 0; i < ID_LEVELS.length; i++) {
            final int index = i;
            viewLevels[i] = find(activity, root, ID_LEVELS[i]);
            viewLevels[i].setOnClickListener(v -> {
                selectOne(viewLevels, viewLevels[index]);
                if (onToolsPhoto != null) onToolsPhoto.OnBlur(LEVELS[index]);
            });
        }
        // Level 1 starts highlighted without a callback; no border is highlighted until a border
        // is clicked or setBorderSelector is called.
        selectOne(viewLevels, viewLevels[0]);
        borderNone = find(activity, root, R.id.blur_tools_border_none);
        borderOne = find(activity, root, R.id.blur_tools_border_1);
        borderColor = find(activity, root, R.id.blur_tools_border_color);
        borderNone.setOnClickListener(v -> border(ParallelogramView.BorderType.NONE));
        borderOne.setOnClickListener(v -> border(ParallelogramView.BorderType.BORDER_1));
        borderColor.setOnClickListener(v -> border(ParallelogramView.BorderType.COLOR));
        seekBarPercent = find(activity, root, R.id.blur_tools_seek_percent);
        seekBarPercent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so setting the progress from code reports it too.
                if (onToolsPhoto != null) onToolsPhoto.OnSeekBarChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity activity, View root, int id) {
        // The cast is unchecked: a view of another class fails with ClassCastException where the
        // result is assigned.
        return root != null ? (T) root.findViewById(id) : (T) activity.findViewById(id);
    }

    private void border(ParallelogramView.BorderType borderType) {
        // The highlight moves before the listener hears the new kind.
        setBorderSelector(borderType);
        if (onToolsPhoto != null) onToolsPhoto.OnBorderClick(borderType);
    }

    public void setOnToolsPhoto(OnToolsPhoto onToolsPhoto) {
        this.onToolsPhoto = onToolsPhoto;
    }

    /**
     * Highlights the border kind in use; the colour button lights only while a colour border is in
     * use.
     */
    public void setBorderSelector(ParallelogramView.BorderType borderType) {
        // NONE and COLOR map to their own buttons; every other kind lights borderOne.
        View selected = borderType == ParallelogramView.BorderType.NONE ? borderNone
                : borderType == ParallelogramView.BorderType.COLOR ? borderColor : borderOne;
        selectOne(new View[]{borderNone, borderOne, borderColor}, selected);
    }

    /**
     * The border size, in percent.
     */
    public int getPercent() {
        return seekBarPercent.getProgress();
    }

    private static void selectOne(View[] views, View selected) {
        for (View v : views) {
            // Setting false on the rest clears any earlier choice, so exactly one view in the
            // group stays selected.
            v.setSelected(v == selected);
        }
    }
}
