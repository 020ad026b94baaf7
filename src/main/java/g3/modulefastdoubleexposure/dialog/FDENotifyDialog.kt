/*
 * Shows a small dialog whose title, message and three button texts and actions are chosen by a
 * state string passed to containerNotify, either "notify_permission" or "notify_exit". Under
 * "notify_permission", yes posts FDEPermissionSetting(true) on EventBus and dismisses. Under
 * "notify_exit", yes only calls the NotifyListener and leaves dismissal to it. In either state,
 * "no" posts FDEPermissionSetting(false), calls the listener with false and then dismisses.
 */
package g3.modulefastdoubleexposure.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView

import g3.modulefastdoubleexposure.R
import g3.modulefastdoubleexposure.event.FDEPermissionSetting

import org.greenrobot.eventbus.EventBus

class FDENotifyDialog(context: Context) : Dialog(context, R.style.FDEThemeDialog) {
    /**
     * Stays null until notifyClickListener is called, and the safe calls then skip the callback
     * silently.
     */
    private var notifyListener: NotifyListener? = null

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.fde_dialog_notify)
    }

    fun containerNotify(notifyState: String): FDENotifyDialog {
        // Any other string leaves the inflated texts unchanged, but the click handlers are still
        // wired.
        checkState(notifyState)
        return this
    }

    private fun checkState(notifyState: String) {
        if (notifyState == "notify_permission") {
            setTitle(
                R.string.fde_permission,
                R.string.fde_title_permission,
                R.string.fde_not_now,
                R.string.fde_try_again,
                R.string.fde_empty
            )
        } else if (notifyState == "notify_exit") {
            setTitle(
                R.string.fde_dialog_exit,
                R.string.fde_dialog_title_save,
                R.string.fde_dialog_no,
                R.string.fde_dialog_yes,
                R.string.fde_cancel
            )
        }
        listener(notifyState)
    }

    private fun setTitle(title: Int, message: Int, no: Int, yes: Int, cancel: Int) {
        findViewById<TextView>(R.id.fde_drip_txtTitle).text = context.getString(title)
        findViewById<TextView>(R.id.fde_drip_txtMessage).text = context.getString(message)
        findViewById<TextView>(R.id.fde_drip_txtNo).text = context.getString(no)
        findViewById<TextView>(R.id.fde_drip_txtSaveDialog).text = context.getString(yes)
        findViewById<TextView>(R.id.fde_drip_txtCancel).text = context.getString(cancel)
    }

    private fun listener(notifyState: String) {
        findViewById<TextView>(R.id.fde_drip_txtSaveDialog).setOnClickListener {
            if (notifyState == "notify_permission") {
                EventBus.getDefault().post(FDEPermissionSetting(true))
                dismiss()
            } else if (notifyState == "notify_exit") {
                // Does not dismiss; the listener decides what happens next.
                notifyListener?.dialogClick(true)
            }
        }
        findViewById<TextView>(R.id.fde_drip_txtNo).setOnClickListener {
            // Posted in both states, including "notify_exit".
            EventBus.getDefault().post(FDEPermissionSetting(false))
            notifyListener?.dialogClick(false)
            dismiss()
        }
        findViewById<TextView>(R.id.fde_drip_txtCancel).setOnClickListener { dismiss() }
    }

    /**
     * The listener can be set before or after containerNotify, since it is read only when a button
     * is clicked.
     */
    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }


    interface NotifyListener {
        fun dialogClick(yes: Boolean)
    }
}
