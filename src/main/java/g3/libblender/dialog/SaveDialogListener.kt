package g3.libblender.dialog

import android.app.Dialog

/**
 * Answers of the save prompt. The dialog hands itself over; the default handlers close it and
 * pass the choice on.
 */
interface SaveDialogListener {
    fun onSave()

    fun onDiscard()

    fun saveListener(dialog: Dialog) {
        dialog.dismiss()
        onSave()
    }

    fun doNotSaveListener(dialog: Dialog) {
        dialog.dismiss()
        onDiscard()
    }
}
