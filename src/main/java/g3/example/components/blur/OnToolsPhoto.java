package g3.example.components.blur;

import g3.example.custom.ParallelogramView;
import g3.example.enums.BlurLevel;

/**
 * What the blur tool panel reports: a blur level, a border kind and the border size in percent.
 */
public interface OnToolsPhoto {
    void OnBlur(BlurLevel blurLevel);

    void OnBorderClick(ParallelogramView.BorderType borderType);

    void OnSeekBarChange(int percent);
}
