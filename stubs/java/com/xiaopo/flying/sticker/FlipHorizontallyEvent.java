// Stand-in for the sticker library's FlipHorizontallyEvent (com.xiaopo.flying.sticker): releasing
// the icon mirrors the selected picture sticker. The app puts its edit-text icon on this event in
// the text stickers' icon set, so on a TextSticker it reports onStickerEditTextClick instead.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            if (stickerView.getOnStickerOperationListener() != null) {
                stickerView.getOnStickerOperationListener().onStickerEditTextClick(sticker);
            }
        } else {
            stickerView.flipCurrentSticker();
        }
    }
}
