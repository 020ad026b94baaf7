package com.collage.enums;

/**
 * The screen a ManagerCollage works for: a collage of picked photos, or the photo slots behind a
 * frame.
 */
public enum TYPE_PHOTO_EDITOR {
    PHOTO_COLLAGE,
    PHOTO_FRAME
}
