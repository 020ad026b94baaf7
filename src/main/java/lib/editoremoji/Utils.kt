package lib.editoremoji

/**
 * Who opened the spiral editor: "START_PHOTO_EDIT" when the photo editor opens it, otherwise the
 * menu. Set by the caller right before it starts the editor.
 */
object Utils {
    var keyStart = "START_MENU"

    @JvmStatic
    fun setKey(key: String) {
        keyStart = key
    }
}
