// Stand-in for the sticker library's StickerIconEvent (com.xiaopo.flying.sticker): what a handle
// icon does while it is pressed, dragged and released on the selected sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
