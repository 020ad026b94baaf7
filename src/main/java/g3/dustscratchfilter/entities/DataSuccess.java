package g3.dustscratchfilter.entities;

import android.graphics.PorterDuff;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A filter category ready for display: its names, the blend mode of each overlay (array_mode,
 * same order as array_url), its overlays, the default opacity and whether a video unlocks it.
 */
public class DataSuccess implements Serializable {
    private String name_vi;
    private String name_en;
    private ArrayList<PorterDuff.Mode> array_mode;
    private ArrayList<DataUrl> array_url;
    private int default_alpha;
    private boolean watch_video;
    private boolean isSelected = false;

    public DataSuccess(String name_vi, String name_en, ArrayList<PorterDuff.Mode> array_mode,
                       ArrayList<DataUrl> array_url, int default_alpha, boolean watch_video) {
        this.name_vi = name_vi;
        this.name_en = name_en;
        this.array_mode = array_mode;
        this.array_url = array_url;
        this.default_alpha = default_alpha;
        this.watch_video = watch_video;
    }

    public String getName_vi() {
        return name_vi;
    }

    public String getName_en() {
        return name_en;
    }

    public ArrayList<PorterDuff.Mode> getArray_mode() {
        return array_mode;
    }

    public ArrayList<DataUrl> getArray_url() {
        return array_url;
    }

    public int getDefault_alpha() {
        return default_alpha;
    }

    public boolean getWatch_video() {
        return watch_video;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
