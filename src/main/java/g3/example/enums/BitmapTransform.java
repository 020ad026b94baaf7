package g3.example.enums;

/**
 * How the photo is transformed.
 */
public enum BitmapTransform {
    FLIP_H, FLIP_V, ROTATE
}
