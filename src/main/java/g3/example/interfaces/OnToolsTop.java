package g3.example.interfaces;

/**
 * The editor's top bar: back, save and share.
 */
public interface OnToolsTop {
    void OnBackClick();

    void OnSaveClick();

    void OnShareClick();
}
