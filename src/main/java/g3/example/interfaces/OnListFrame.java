package g3.example.interfaces;

/**
 * The frame lists of the editor: a frame (its URL and 1-based position in the category) or a
 * creative frame file was chosen, the frame is to be edited, its transparency changed, or a
 * frame is loading.
 */
public interface OnListFrame {
    void OnItemFrameClick(String urlItemFrameClick, int categoryPosition);

    void OnItemCreateFrameClick(String pathFileCreateFrame);

    void onEditFrame();

    void OnChangeAlphaLayoutFrame(float alpha);

    void showLoading(boolean show);
}
