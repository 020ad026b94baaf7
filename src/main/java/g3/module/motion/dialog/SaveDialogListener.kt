package g3.module.motion.dialog

import android.app.Dialog

/**
 * Answers of the save prompt. The dialog hands itself over; the default handlers close it and
 * pass the choice on.
 */
interface SaveDialogListener {
    fun onSave()

    fun onNavBack()

    fun saveListener(dialog: Dialog) {
        dialog.dismiss()
        onSave()
    }

    fun doNotSaveListener(dialog: Dialog) {
        dialog.dismiss()
        onNavBack()
    }
}
