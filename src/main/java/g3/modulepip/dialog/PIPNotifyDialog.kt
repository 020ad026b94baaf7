/*
 * Shows a full-screen dialog with no title and a transparent background, asking either to grant a
 * permission or to save before exiting, depending on the state string passed to containerNotify.
 * containerNotify fills the five text views from string resources and wires the buttons in one
 * step, so it must be called after construction and before the dialog is shown. Permission answers
 * go out on the default EventBus as PIPPermissionSetting, while exit answers go to the
 * NotifyListener. An ad view passed to showAds is placed in llAdsBack and is handed back through
 * onViewAds when the dialog closes.
 */
package g3.modulepip.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import g3.modulepip.R
import g3.modulepip.event.PIPPermissionSetting
import org.greenrobot.eventbus.EventBus

class PIPNotifyDialog(context: Context) : Dialog(context) {
    private var notifyListener: NotifyListener? = null
    /**
     * Holds the ad view from showAds until it is handed back; null means dismiss has nothing to
     * return.
     */
    private var viewAds: View? = null

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.pip_dialog_notify)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Only "notify_permission" and "notify_exit" set texts; any other string keeps the layout's
     * texts and leaves Yes and No doing nothing, though Cancel still closes.
     */
    fun containerNotify(notifyState: String): PIPNotifyDialog {
        checkState(notifyState)
        return this
    }

    fun showAds(viewAds: View) {
        this.viewAds = viewAds
        val layout = findViewById<LinearLayout>(R.id.llAdsBack)
        layout.addView(viewAds)
    }

    /**
     * Runs on every close path; if an ad view is still held, it is detached from llAdsBack and
     * passed to onViewAds after the window closes.
     */
    override fun dismiss() {
        super.dismiss()
        if (viewAds != null) {
            val layout = findViewById<LinearLayout>(R.id.llAdsBack)
            layout?.removeAllViews()
            notifyListener?.onViewAds(viewAds!!)
        }
    }

    private fun checkState(notifyState: String) {
        if (notifyState == "notify_permission") {
            setTitle(
                R.string.pip_dialog_exit,
                R.string.pip_title_permission,
                R.string.pip_not_now,
                R.string.pip_try_again,
                R.string.pip_empty
            )
        } else if (notifyState == "notify_exit") {
            setTitle(
                R.string.pip_dialog_exit,
                R.string.pip_dialog_title_save,
                R.string.pip_dialog_no,
                R.string.pip_dialog_yes,
                R.string.pip_cancel
            )
        }
        listener(notifyState)
    }

    private fun setTitle(
        title: Int,
        message: Int,
        no: Int,
        yes: Int,
        cancel: Int
    ) {
        findViewById<TextView>(R.id.pip_drip_txtTitle).text = context.getString(title)
        findViewById<TextView>(R.id.pip_drip_txtMessage).text = context.getString(message)
        findViewById<TextView>(R.id.pip_drip_txtNo).text = context.getString(no)
        findViewById<TextView>(R.id.pip_drip_txtSaveDialog).text = context.getString(yes)
        findViewById<TextView>(R.id.pip_drip_txtCancel).text = context.getString(cancel)
    }

    private fun listener(notifyState: String) {
        findViewById<TextView>(R.id.pip_drip_txtSaveDialog).setOnClickListener {
            if (notifyState == "notify_permission") {
                EventBus.getDefault().post(PIPPermissionSetting(true))
                dismiss()
            } else if (notifyState == "notify_exit") {
                notifyListener?.dialogClick(true)
                dismiss()
            }
        }
        findViewById<TextView>(R.id.pip_drip_txtNo).setOnClickListener {
            if (notifyState == "notify_permission") {
                EventBus.getDefault().post(PIPPermissionSetting(false))
                dismiss()
            } else if (notifyState == "notify_exit") {
                // Unlike Yes, the dialog closes before the listener hears No, so the ad hand-back
                // in dismiss reaches onViewAds before dialogClick(false).
                dismiss()
                notifyListener?.dialogClick(false)
            }
        }
        findViewById<TextView>(R.id.pip_drip_txtCancel).setOnClickListener {
            if (viewAds != null) {
                val layout = findViewById<LinearLayout>(R.id.llAdsBack)
                layout?.removeAllViews()
                notifyListener?.onViewAds(viewAds!!)
                // Clearing viewAds here stops the dismiss() call below from passing the same view
                // to onViewAds a second time.
                viewAds = null
                Log.d("LOCVP","vonDismiss")
            }
            dismiss()
        }
    }

    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }

    interface NotifyListener {
        fun dialogClick(isYes: Boolean)
        fun onViewAds(viewAds: View)
    }
}
