package g3.module.libopentapp.ui

interface OnOpenAppListener {
    // the privacy policy link was tapped
    fun onPolicy()

    // the user saved the setup: the folder name for saved photos and the format (".jpg", ".png", ".gif")
    fun onSaveClick(nameFolder: String, typeSave: String)
}
