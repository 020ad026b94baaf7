/*
 * Shows a confirmation dialog in one of two modes, chosen by the strings "notify_permission" or
 * "notify_exit". The caller calls containerNotify, which fills the texts and wires the buttons for
 * that mode and returns the dialog so show() can be chained. Choices leave by two routes: a
 * PermissionSetting event on the default EventBus and the optional NotifyListener. Because the
 * listener is read only when a button is clicked, notifyClickListener can be called before or
 * after containerNotify.
 */
package g3.dustscratchfilter.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView

import g3.dustscratchfilter.R
import g3.dustscratchfilter.event.PermissionSetting

import org.greenrobot.eventbus.EventBus

class NotifyDialog(context: Context) : Dialog(context, R.style.ThemeDialog) {
    private var notifyListener: NotifyListener? = null

    fun containerNotify(notifyState: String): NotifyDialog {
        checkState(notifyState)
        return this
    }

    /**
     * Any other string leaves the layout's default texts, but the buttons are still wired. Confirm
     * then does nothing, and No still posts a false event and calls the listener.
     */
    private fun checkState(notifyState: String) {
        when {
            notifyState == "notify_permission" -> setTitle(R.string.permission, R.string.title_permission, R.string.not_now, R.string.try_again, R.string.empty)
            notifyState == "notify_exit" -> setTitle(R.string.dialog_exit, R.string.dialog_title_save, R.string.dialog_no, R.string.dialog_yes, R.string.cancel)
        }
        listener(notifyState)
    }

    /**
     * Every argument is a string resource id. In permission mode the cancel text comes from
     * R.string.empty.
     */
    private fun setTitle(title: Int, message: Int, no: Int, yes: Int, cancel: Int) {
        findViewById<TextView>(R.id.mdsf_drip_txtTitle).text = this.context.getString(title)
        findViewById<TextView>(R.id.mdsf_drip_txtMessage).text = this.context.getString(message)
        findViewById<TextView>(R.id.mdsf_drip_txtNo).text = this.context.getString(no)
        findViewById<TextView>(R.id.mdsf_drip_txtSaveDialog).text = this.context.getString(yes)
        findViewById<TextView>(R.id.mdsf_drip_txtCancel).text = this.context.getString(cancel)
    }

    private fun listener(notifyState: String) {
        // In exit mode confirm does not dismiss; closing is left to the listener. In permission
        // mode it posts true and closes.
        findViewById<TextView>(R.id.mdsf_drip_txtSaveDialog).setOnClickListener {
            when {
                notifyState == "notify_permission" -> {
                    EventBus.getDefault().post(PermissionSetting(true))
                    dismiss()
                }
                notifyState == "notify_exit" -> notifyListener?.dialogClick(true)
            }
        }
        // The No button acts the same in both modes: it posts PermissionSetting(false), calls the
        // listener with false and closes.
        findViewById<TextView>(R.id.mdsf_drip_txtNo).setOnClickListener {
            EventBus.getDefault().post(PermissionSetting(false))
            notifyListener?.dialogClick(false)
            dismiss()
        }
        // Cancel only closes, with no event and no listener call.
        findViewById<TextView>(R.id.mdsf_drip_txtCancel).setOnClickListener {
            dismiss()
        }
    }

    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }

    interface NotifyListener {
        fun dialogClick(confirmed: Boolean)
    }

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Once the content is set, the views exist for the findViewById calls in containerNotify.
        setContentView(R.layout.mdsf_dialog_notify)
    }
}
