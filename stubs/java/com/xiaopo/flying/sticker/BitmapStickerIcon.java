// Stand-in for the sticker library's BitmapStickerIcon (com.xiaopo.flying.sticker): a handle drawn
// at one corner of the selected sticker (0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom)
// that runs its StickerIconEvent when touched.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    private final int position;
    private StickerIconEvent iconEvent;
    float x;
    float y;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public int getWidth() {
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    public int getPosition() {
        return position;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Half the on-screen size; the icon keeps its size on screen whatever the zoom. */
    float radius(float zoomScale) {
        return Math.max(getWidth(), getHeight()) / 2f / zoomScale;
    }

    void draw(Canvas canvas, float zoomScale) {
        if (drawable == null) return;
        float hw = getWidth() / 2f / zoomScale, hh = getHeight() / 2f / zoomScale;
        drawable.setBounds(Math.round(x - hw), Math.round(y - hh), Math.round(x + hw), Math.round(y + hh));
        drawable.draw(canvas);
    }
}
