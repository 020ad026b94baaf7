package g3.example.interfaces;

/**
 * The sticker tools: apply or cancel the stickers, and the tools being shown or hidden.
 */
public interface OnToolsSticker {
    void OnApplyToolsSticker();

    void OnCancelToolsSticker();

    void OnShowToolsSticker();

    void OnHideToolsSticker();
}
