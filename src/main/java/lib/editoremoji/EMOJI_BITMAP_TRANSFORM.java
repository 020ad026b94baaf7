package lib.editoremoji;

/**
 * A step a ZoomImageView applies to its bitmap.
 */
public enum EMOJI_BITMAP_TRANSFORM {
    FLIP_H,
    FLIP_V,
    ROTATE_L,
    ROTATE_R,
    ZOOM_IN,
    ZOOM_OUT
}
