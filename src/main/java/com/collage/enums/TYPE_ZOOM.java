package com.collage.enums;

/**
 * Direction of a zoom step of the selected collage item.
 */
public enum TYPE_ZOOM {
    ZOOM_IN,
    ZOOM_OUT
}
