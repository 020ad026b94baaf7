package g3.example.dialog

import android.app.Activity
import android.app.AlertDialog

import g3.example.R

import lib.mylibutils.OnContinueListener

/**
 * Asks before the app sends the user out to the store; the listener runs only on yes.
 */
class DialogConfirmSure(private val activity: Activity) {
    fun show(onContinueListener: OnContinueListener) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.txt_confirm_sure)
            .setPositiveButton(R.string.txt_confirm_sure_yes) { _, _ -> onContinueListener.onContinueListener() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
