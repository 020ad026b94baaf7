/*
 * Shows a title-less, cancelable save prompt whose transparent window fills the screen width.
 * Cancel dismisses it directly. The do-not-save and save buttons hand the dialog to the listener,
 * which decides whether to close it. With no listener set, those two buttons do nothing.
 */
package g3.libblender.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import g3.libblender.R

class SaveDialog {
    // Set through setSaveDialogListener, which the callers use.
    private var saveDialogListener: SaveDialogListener? = null
    fun setSaveDialogListener(listener: SaveDialogListener?) { saveDialogListener = listener }

    fun showSaveDialog(context: Context) {
        // Each call builds a new Dialog, so repeated calls open separate prompts.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.save_dialog_blender)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        val txtCancel = dialog.findViewById<TextView>(R.id.txtCancel)
        txtCancel.setOnClickListener {
            dialog.dismiss()
        }

        val txtDoNotSave = dialog.findViewById<TextView>(R.id.txtDoNotSave)
        txtDoNotSave.setOnClickListener {
            saveDialogListener?.doNotSaveListener(dialog)
        }

        val txtSave = dialog.findViewById<TextView>(R.id.txtSave)
        txtSave.setOnClickListener {
            saveDialogListener?.saveListener(dialog)
        }
    }
}
