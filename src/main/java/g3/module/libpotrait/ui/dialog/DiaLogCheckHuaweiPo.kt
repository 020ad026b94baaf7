package g3.module.libpotrait.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import g3.module.libpotrait.R

/**
 * Tells the user that no person was found in the photo.
 */
class DiaLogCheckHuaweiPo : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.portrait_no_person)
            .setPositiveButton(R.string.dialog_yes, null)
            .create()
    }
}
