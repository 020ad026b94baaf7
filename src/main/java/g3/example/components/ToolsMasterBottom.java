package g3.example.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import g3.example.R;
import g3.example.activity.PhotoEditorActivity;
import g3.example.enums.SortTabIcon;

/**
 * The sticker button of the editor's bottom bar, which is the Add tab (stickers and text live
 * there). While a sticker or a text is being worked on, the tab is lit; clearing it gives the tab
 * back the look of a selected or unselected tab, whichever it is.
 */
public class ToolsMasterBottom {
    private final PhotoEditorActivity activity;
    private final ImageView imgAddPhoto;
    private final TextView txtAddPhoto;

    public ToolsMasterBottom(PhotoEditorActivity activity) {
        this.activity = activity;
        imgAddPhoto = activity.findViewById(R.id.imgAddPhoto);
        txtAddPhoto = activity.findViewById(R.id.txtAddPhoto);
    }

    /**
     * Opened from the tattoo tile: the sticker button shows as Tattoo.
     */
    public void changeIconAndTextStickerToTattoo(SortTabIcon sortTabIcon) {
        if (sortTabIcon != SortTabIcon.TATTOO) return;
        imgAddPhoto.setImageResource(R.drawable.img_tattoo);
        txtAddPhoto.setText(R.string.text_tool_tattoo);
    }

    public void clearColorSelect() {
        // the tab's label is shown only while the tab is the selected one
        boolean isTabSelected = txtAddPhoto.getVisibility() == View.VISIBLE;
        paint(isTabSelected);
    }

    public void setColorSelectForButtonSticker(ToolsSticker.StickerType stickerType) {
        paint(stickerType != null);
    }

    private void paint(boolean isSelect) {
        int icon = ContextCompat.getColor(activity, isSelect ? R.color.color_b97ae7 : R.color.color_c5dae2);
        int text = ContextCompat.getColor(activity, isSelect ? R.color.color_512967 : R.color.color_c5dae2);
        imgAddPhoto.setColorFilter(icon);
        txtAddPhoto.setTextColor(text);
    }
}
