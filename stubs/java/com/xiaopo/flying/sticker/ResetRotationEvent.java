// Stand-in for the sticker library's ResetRotationEvent (com.xiaopo.flying.sticker): releasing the
// icon turns the selected sticker back upright about its centre.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ResetRotationEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.resetCurrentStickerRotation();
    }
}
