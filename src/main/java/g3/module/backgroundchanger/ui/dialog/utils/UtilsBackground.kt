package g3.module.backgroundchanger.ui.dialog.utils

/**
 * Who started the background changer: the editor sets "START_PHOTO_EDIT" before starting it, and
 * the screen reads it once (the dialogs then offer to save back instead of like and share) and
 * clears it.
 */
object UtilsBackground {
    private var typeSave = ""

    @JvmStatic
    fun setType(type: String) {
        typeSave = type
    }

    @JvmStatic
    fun setTypeSave(type: String) {
        typeSave = type
    }

    @JvmStatic
    fun getTypeSave(): String = typeSave
}
