package com.collage.enums;

/**
 * Direction of a rotation step of the selected collage item: left is counter-clockwise.
 */
public enum TYPE_ROTATE {
    ROTATE_L,
    ROTATE_R
}
