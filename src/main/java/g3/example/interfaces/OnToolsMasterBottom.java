package g3.example.interfaces;

/**
 * The editor's bottom tab bar: a tab opens (isShow) or closes its panel, or runs its tool; the
 * bar also asks for the photo tools to be refreshed.
 */
public interface OnToolsMasterBottom {
    void OnFrameClick(boolean isShow);

    void OnStickerClick(boolean isShow);

    void OnLayoutClick(boolean isShow);

    void OnBorderClick(boolean isShow);

    void OnOverlayClick(boolean isShow);

    void OnColorClick(boolean isShow);

    void OnEffectClick();

    void OnTextClick();

    void OnBlurClick();

    void OnCropClick();

    void OnBorderLayoutClick();

    void OnRefreshToolsBottom();
}
