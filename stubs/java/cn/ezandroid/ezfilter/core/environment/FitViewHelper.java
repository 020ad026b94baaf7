// Stand-in for EZFilter's FitViewHelper (cn.ezandroid.ezfilter.core.environment): how a picture is
// fitted into a view, and the rectangle that gives.
package cn.ezandroid.ezfilter.core.environment;

import android.graphics.RectF;

public class FitViewHelper {
    public enum ScaleType {
        FIT_CENTER,
        CENTER_CROP
    }

    /** Where a srcW x srcH picture lands in a viewW x viewH view, centred. */
    public static RectF fit(ScaleType scaleType, int srcW, int srcH, int viewW, int viewH) {
        float sx = viewW / (float) srcW, sy = viewH / (float) srcH;
        float s = scaleType == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        float w = srcW * s, h = srcH * s;
        float left = (viewW - w) / 2f, top = (viewH - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }
}
