package g3.example.interfaces;

/**
 * Border settings of a collage: outer size, corner rounding and space between photos.
 */
public interface OnBorder {
    void OnSizeChange(int size);

    void OnCornerChange(int corner);

    void OnSpaceChange(int space);
}
