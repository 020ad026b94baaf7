package g3.example.components.crop;

/**
 * The crop shapes of the crop screens: a rectangle, or the oval inside the crop rectangle.
 */
public enum CropPreset {
    RECT,
    CIRCULAR
}
