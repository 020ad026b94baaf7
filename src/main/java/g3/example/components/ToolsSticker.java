/*
 * Connects the sticker panel's opacity seek bar, apply and cancel buttons to the editor screen and
 * the sticker view. Showing or hiding the panel through setVisibleLayout tells the screen, while
 * setGoneView hides it silently; the two type fields are plain state that callers set and read.
 */
package g3.example.components;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import g3.example.R;
import g3.example.activity.PhotoEditorActivity;

/**
 * The sticker tool panel: the opacity of the sticker being worked on (0 to 255), apply and cancel.
 * It also remembers what kind of sticker is being worked on and from which tab it came.
 */
public class ToolsSticker {

    public enum StickerType {
        STICKER, TEXT, MEDIA, REMOVE_BACKGROUND
    }

    private final PhotoEditorActivity activity;
    private final StickerView stickerView;
    private final LinearLayout layoutToolSticker;
    private StickerType stickerType = StickerType.STICKER;
    private StickerType typeTab = StickerType.STICKER;

    public ToolsSticker(PhotoEditorActivity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
        layoutToolSticker = activity.findViewById(R.id.layout_tool_sticker);
        SeekBar seekBarAlpha = activity.findViewById(R.id.seekBarAlphaStickerView);
        // 255 is the top of the sticker alpha range, so the far right of the bar gives a fully
        // opaque sticker and 128 about half.
        seekBarAlpha.setMax(255);
        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for progress set from code as well as for touches, since fromUser is not
                // checked; with no current sticker the move changes nothing. The view is
                // invalidated so the new alpha is drawn.
                Sticker sticker = ToolsSticker.this.stickerView.getCurrentSticker();
                if (sticker != null) {
                    sticker.setAlpha(progress);
                    ToolsSticker.this.stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        activity.findViewById(R.id.btnApplyToolsSticker).setOnClickListener(v -> {
            // The panel is hidden first, so the screen hears OnHideToolsSticker before the apply
            // call, and likewise before the cancel call below.
            setVisibleLayout(View.GONE);
            activity.OnApplyToolsSticker();
        });
        activity.findViewById(R.id.btnCancelToolsSticker).setOnClickListener(v -> {
            setVisibleLayout(View.GONE);
            activity.OnCancelToolsSticker();
        });
    }

    public StickerType getStickerType() {
        return stickerType;
    }

    public void setStickerType(StickerType stickerType) {
        this.stickerType = stickerType;
    }

    public void setTypeTab(StickerType typeTab) {
        this.typeTab = typeTab;
    }

    public boolean isShow() {
        return layoutToolSticker.getVisibility() == View.VISIBLE;
    }

    public void setVisibleLayout(int visible) {
        // Returning on an unchanged visibility keeps the screen from hearing show or hide twice in
        // a row; any value other than VISIBLE, such as INVISIBLE, counts as hiding.
        if (layoutToolSticker.getVisibility() == visible) return;
        layoutToolSticker.setVisibility(visible);
        if (visible == View.VISIBLE) {
            activity.OnShowToolsSticker();
        } else {
            activity.OnHideToolsSticker();
        }
    }

    /**
     * Hides the panel without telling the screen.
     */
    public void setGoneView() {
        layoutToolSticker.setVisibility(View.GONE);
    }

    /**
     * Closes the panel if it is open; true when it did.
     */
    public boolean onBackPressed() {
        // False lets the caller handle back itself when the panel is already closed.
        if (!isShow()) return false;
        setVisibleLayout(View.GONE);
        return true;
    }
}
