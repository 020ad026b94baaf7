// Stand-in for the sticker library's Type (com.xiaopo.flying.sticker): the kind the app labels a
// sticker with, TEXT for typed text and CUSTOM for picture stickers.
package com.xiaopo.flying.sticker;

public enum Type {
    TEXT,
    CUSTOM
}
