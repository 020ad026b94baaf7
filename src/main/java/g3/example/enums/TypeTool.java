package g3.example.enums;

/**
 * Which photo tools are shown: those for a single photo or for a collage photo.
 */
public enum TypeTool {
    FOR_PHOTO_EDITOR, FOR_PHOTO_COLLAGE
}
