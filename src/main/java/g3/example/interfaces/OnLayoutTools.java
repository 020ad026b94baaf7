package g3.example.interfaces;

/**
 * The photo tools of the editor: zoom, rotate and flip the photo, change or add a photo, and show
 * or hide these tools. action is the press state of a held button (pressed, released).
 */
public interface OnLayoutTools {
    void OnZoomIn(int action);

    void OnZoomOut(int action);

    void OnRotateL(int action);

    void OnRotateR(int action);

    void OnRotate360(int action);

    void OnFlipH();

    void OnFlipV();

    void OnChangePhoto();

    void OnAddPhotoClick();

    void OnShowHideLayoutToolsBottom(int isVisibility);
}
