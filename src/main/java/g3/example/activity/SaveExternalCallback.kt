package g3.example.activity

/**
 * Receives the path of the photo the menu saved to the picture folder and opens the saved-photo
 * screen on it.
 */
class SaveExternalCallback(
    private val activity: MenuActivity,
    private val continueWith: Int,
    private val showPopupBackSaveActivity: Boolean
) : (String) -> Unit {
    override fun invoke(path: String) {
        activity.intentSave(path, continueWith, showPopupBackSaveActivity)
    }
}
