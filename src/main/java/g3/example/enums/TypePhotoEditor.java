package g3.example.enums;

/**
 * What the photo editor edits.
 */
public enum TypePhotoEditor {
    PHOTO_EDITOR, PHOTO_COLLAGE, PHOTO_FRAME, PHOTO_CREATIVE_FRAME
}
