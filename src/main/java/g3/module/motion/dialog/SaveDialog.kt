/*
 * Each showSaveDialog call builds and shows a new dialog. Cancel only dismisses it, while Save and
 * Do-not-save hand the dialog to the listener. The listener decides whether the dialog closes.
 */
package g3.module.motion.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import g3.module.motion.R

class SaveDialog() {

    /**
     * Read when a button is tapped rather than when the dialog is shown, so a listener set after
     * showSaveDialog still receives the taps.
     */
    private var saveDialogListener: SaveDialogListener? = null

    fun getSaveDialogListener(): SaveDialogListener? {
        return saveDialogListener
    }

    fun setSaveDialogListener(saveDialogListener: SaveDialogListener?) {
        this.saveDialogListener = saveDialogListener
    }

    fun showSaveDialog(context: Context) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.save_dialog)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Stretches the window to full screen width and lets its height follow the layout content.
        dialog.window?.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        dialog.findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.txtDoNotSave).setOnClickListener {
            // With no listener set, this tap does nothing and the dialog stays open.
            saveDialogListener?.doNotSaveListener(dialog)
        }

        dialog.findViewById<TextView>(R.id.txtSave).setOnClickListener {
            saveDialogListener?.saveListener(dialog)
        }
    }

}
