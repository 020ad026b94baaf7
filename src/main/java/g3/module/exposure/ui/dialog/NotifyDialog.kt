/*
 * Shows a three-choice confirmation dialog whose five texts come from string resources. After
 * construction, containerNotify fills the texts and wires the buttons. A listener registered
 * through notifyClickListener gets true for the save view and false for the no view. Cancel only
 * dismisses. The listener may be set before or after containerNotify, because each click checks
 * for it at click time.
 */
package g3.module.exposure.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import g3.module.exposure.R

class NotifyDialog(context: Context) : Dialog(context, R.style.ThemeDialog) {
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm_save_double_exposure)
    }

    /**
     * Stays uninitialized until notifyClickListener is called. The click handlers test it with
     * isInitialized, so a dialog without a listener just closes.
     */
    private lateinit var notifyListener: NotifyListener

    fun containerNotify(): NotifyDialog {
        checkState()
        return this
    }

    private fun checkState() {

        setTitle(
            R.string.dialog_exit,
            R.string.dialog_title_save,
            R.string.dialog_no,
            R.string.dialog_yes,
            R.string.cancel
        )
        listener()
    }

    /**
     * Parameter order matters: the fourth id fills the save view and the third fills the no view.
     */
    private fun setTitle(title: Int, message: Int, no: Int, yes: Int, cancel: Int) {
        findViewById<TextView>(R.id.txtTitle).text = context.getString(title)
        findViewById<TextView>(R.id.txtMessage).text = context.getString(message)
        findViewById<TextView>(R.id.txtNo).text = context.getString(no)
        findViewById<TextView>(R.id.txtSaveDialog).text = context.getString(yes)
        findViewById<TextView>(R.id.txtCancel).text = context.getString(cancel)
    }

    private fun listener() {
        findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener {
            if (::notifyListener.isInitialized) {
                notifyListener.dialogClick(true)
            }
            dismiss()
        }
        findViewById<TextView>(R.id.txtNo).setOnClickListener {
            if (::notifyListener.isInitialized) {
                notifyListener.dialogClick(false)
            }

            dismiss()
        }

        findViewById<TextView>(R.id.txtCancel).setOnClickListener {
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
