/*
 * Shows a three-button confirm dialog for saving a brush and reports Yes as true and No as false
 * through NotifyListener, while Cancel only closes it. Callers construct it, call containerNotify
 * to fill the texts and attach the click handlers, then register a listener with
 * notifyClickListener. The handlers read the listener only when clicked, so it may be set before
 * or after containerNotify.
 */
package g3.module.brush.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView

import g3.module.brush.R

class NotifyDialogBrush(context: Context) : Dialog(context, R.style.ThemeDialog) {

    private var notifyListener: NotifyListener? = null

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Android requires the no-title feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The layout must be set here because setTitle and listener look up its views with
        // findViewById.
        setContentView(R.layout.dialog_confirm_save_brush)
    }

    fun containerNotify(): NotifyDialogBrush {
        // default setting check Notify Image
        checkState()
        return this
    }

    private fun checkState() {
        setTitle(R.string.dialog_exit, R.string.dialog_title_save, R.string.dialog_no, R.string.dialog_yes, R.string.cancel )
         listener()
    }

    private fun setTitle(
        nameTitle: Int,
        nameMessenger: Int,
        nameNo: Int,
        nameYes: Int,
        nameCancel: Int
    ) {
        findViewById<TextView>(R.id.txtTitlePortrairRatio).text = context.getString(nameTitle)
        findViewById<TextView>(R.id.txtMessage).text = context.getString(nameMessenger)
        findViewById<TextView>(R.id.txtNo).text = context.getString(nameNo)
        findViewById<TextView>(R.id.txtSaveDialog).text = context.getString(nameYes)
        findViewById<TextView>(R.id.txtCancel).text = context.getString(nameCancel)
    }

    private fun listener() {
        // save image
        findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener {
            notifyListener?.dialogClick(true) // return data true
            dismiss()
        }

        // don't save image
        findViewById<TextView>(R.id.txtNo).setOnClickListener {
            notifyListener?.dialogClick(false) // return data false
            dismiss()
        }
        // remove Dialog
        findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            // Closes the dialog without calling the listener at all.
            dismiss()
        }
    }

    fun notifyClickListener(m: NotifyListener) {
        this.notifyListener = m
    }

    interface NotifyListener {
        fun dialogClick(save: Boolean)
    }
}
