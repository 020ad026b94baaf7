/*
 * Shows a full-screen save-or-exit dialog whose title, message and three buttons take fixed string
 * resources, and which can host an ad view in llAdsView. containerNotify must be called after
 * construction to fill the texts and wire the buttons. notifyClickListener sets the NotifyListener
 * that receives the yes/no choice as true or false and gets the ad view back when the dialog
 * closes. Until a listener is set, clicks only dismiss the dialog.
 */
package g3.module.dripphoto.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import g3.module.dripphoto.R

class NotifyDialog(context: Context) : Dialog(context, R.style.ThemeDialog) {
    private var notifyListener: NotifyListener? = null
    private var viewAds: View? = null

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_notify)
        // Called after setting the content so the window fills the screen instead of wrapping the
        // layout.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun containerNotify(): NotifyDialog {
        checkState()
        return this
    }

    private fun checkState() {
        setTitle(R.string.dialog_exit,
            R.string.dialog_title_save,
            R.string.dialog_no,
            R.string.dialog_yes,
            R.string.cancel)
        listener()
    }

    /**
     * A private five-argument overload, separate from Dialog.setTitle, that resolves each resource
     * id through the context.
     */
    private fun setTitle(title: Int,
                         message: Int,
                         no: Int,
                         yes: Int,
                         cancel: Int) {
        findViewById<TextView>(R.id.txtTitle).text = context.getString(title)
        findViewById<TextView>(R.id.txtMessage).text = context.getString(message)
        findViewById<TextView>(R.id.txtNo).text = context.getString(no)
        findViewById<TextView>(R.id.txtSaveDialog).text = context.getString(yes)
        findViewById<TextView>(R.id.txtCancel).text = context.getString(cancel)
    }

    private fun listener() {
        findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener {
            notifyListener?.dialogClick(true)
            dismiss()
        }
        findViewById<TextView>(R.id.txtNo).setOnClickListener {
            notifyListener?.dialogClick(false)
            dismiss()
        }
        findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            // viewAds is cleared here so dismiss() below does not hand the same view over again.
            if (viewAds!=null){
                findViewById<LinearLayout>(R.id.llAdsView)?.removeAllViews()
                viewAds?.let { m ->  notifyListener?.onViewAds(m) }
                viewAds = null
            }
            dismiss()
        }
    }
    /**
     * addView throws if this view already has a parent, so it must be detached before it is passed
     * in.
     */
    fun showAds(viewAds:View){
        this.viewAds = viewAds
        findViewById<LinearLayout>(R.id.llAdsView)?.addView(viewAds)
    }
    /**
     * Removes the ad view after the window closes and hands it to the listener. viewAds stays set
     * unless the cancel handler cleared it.
     */
    override fun dismiss() {
        super.dismiss()
        if (viewAds!=null){
            findViewById<LinearLayout>(R.id.llAdsView)?.removeAllViews()
            viewAds?.let { m ->  notifyListener?.onViewAds(m) }
        }
    }

    fun notifyClickListener(m:NotifyListener){
        notifyListener = m
    }

    interface NotifyListener {
        fun dialogClick(status: Boolean)
        fun onViewAds(view:View)
    }
}
