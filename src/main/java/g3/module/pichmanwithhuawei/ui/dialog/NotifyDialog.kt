/*
 * Builds a title-less dialog with a transparent window background from the dialog_notify layout,
 * then fills its texts and click handlers for one of two modes chosen by a string key. Callers
 * construct it, call containerNotify with "notify_permission" or "notify_exit", optionally
 * register a NotifyListener, and show it. Permission mode reports the user's choice as
 * PermissionSetting events on the default EventBus. Exit mode reports through the listener.
 */
package g3.module.pichmanwithhuawei.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView

import g3.module.pichmanwithhuawei.data.event.PermissionSetting
import g3.module.pichumanwithhuawei.R

import org.greenrobot.eventbus.EventBus

class NotifyDialog(context: Context) : Dialog(context, R.style.ThemeDialog) {
    interface NotifyListener {
        fun dialogClick(state: Boolean)
    }

    private var notifyListener: NotifyListener? = null
    /**
     * The window feature must be requested before setContentView, because Android throws if a
     * feature is requested after content is set.
     */
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_notify)
    }

    /**
     * Returns the same instance so calls can chain, as in
     * NotifyDialog(ctx).containerNotify("notify_exit").show(). A key matching neither mode keeps
     * the layout's own texts but still wires the click handlers.
     */
    fun containerNotify(notifyState: String): NotifyDialog {
        checkState(notifyState)
        return this
    }

    private fun checkState(notifyState: String) {
        when (notifyState) {
            "notify_permission" -> setTitle(R.string.permission, R.string.title_permission, R.string.not_now, R.string.try_again, R.string.empty)
            "notify_exit" -> setTitle(R.string.dialog_exit,R.string.dialog_title_save ,R.string.dialog_no ,R.string.dialog_yes ,R.string.cancel )
        }
        listener(notifyState)
    }

    private fun setTitle(title: Int, message: Int, no: Int, yes: Int,cancel: Int) {
        findViewById<TextView>(R.id.txtTitle).text = context.getString(title)
        findViewById<TextView>(R.id.txtMessage).text =context.getString(message)
        findViewById<TextView>(R.id.txtNo).text =context.getString(no)
        findViewById<TextView>(R.id.txtSaveDialog).text = context.getString(yes)
        findViewById<TextView>(R.id.txtCancel).text =context.getString(cancel)
    }

    /**
     * The yes button depends on the mode. In permission mode it posts PermissionSetting(true) and
     * dismisses. In exit mode it calls the listener with true and does not dismiss. The no button
     * posts PermissionSetting(false) in permission mode, and calls the listener with false and
     * dismisses in either mode.
     */
    private fun listener(notifyState: String) {
        findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener {
            when(notifyState){
                "notify_permission" ->{
                    EventBus.getDefault().post(PermissionSetting(true))
                    dismiss()
                }
                "notify_exit" ->{
                    notifyListener?.dialogClick(true)
                }
            }

        }
        findViewById<TextView>(R.id.txtNo).setOnClickListener {
            if (notifyState == "notify_permission") EventBus.getDefault().post(PermissionSetting(false))
            notifyListener?.dialogClick(false)
            dismiss()
        }
        findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            dismiss()
        }
    }
    /**
     * The listener is read only at click time, so it may be set before or after containerNotify.
     * If it is never set, the listener calls are skipped.
     */
    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }
}
