package g3.example.enums;

/**
 * What a fragment reports to its screen.
 */
public enum Redirect {
    FRAME_CATEGORY_CLICK,
    PHOTO_FRAME_ITEM_CLICK
}
