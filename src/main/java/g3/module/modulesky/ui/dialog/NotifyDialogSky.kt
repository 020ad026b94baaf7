/*
 * Builds a full-screen yes/no/cancel confirm dialog with a transparent background that can also
 * host an ad view. Callers construct it, call containerNotify to fill the texts and attach click
 * handlers, optionally call showAds to place an ad, and register a NotifyListener. Yes reports
 * true and No reports false through dialogClick before closing. When an ad was placed, closing
 * removes it from its container and hands it back through onViewAds.
 */
package g3.module.modulesky.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import g3.module.modulesky.R

class NotifyDialogSky(context: Context) : Dialog(context) {
    /**
     * Optional, and while unset the buttons still close the dialog but report nothing.
     */
    private var notifyListener: NotifyListener? = null
    private var viewAds: View? = null

    interface NotifyListener {
        fun dialogClick(check: Boolean)
        fun onViewAds(view: View)
    }

    /**
     * requestWindowFeature must come before setContentView, because the platform throws if a
     * feature is requested after content is set.
     */
    init {
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm_save_sky)
        this.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * Returns the same dialog so setup can be chained before show().
     */
    fun containerNotify(): NotifyDialogSky {
        checkState()
        return this
    }

    private fun checkState() {
        setTitle(R.string.dialog_exit, R.string.dialog_title_save, R.string.dialog_no, R.string.dialog_yes, R.string.cancel)
        listener()
    }

    /**
     * Android throws if the view already has a parent, so the ad view must be detached before it
     * is passed in.
     */
    fun showAds(viewAds: View) {
        this.viewAds = viewAds
        val llAds = findViewById<LinearLayout>(R.id.llAdsView)
        llAds.addView(viewAds)
    }

    override fun dismiss() {
        super.dismiss()
        // This runs after super.dismiss and leaves viewAds set, so the listener gets the detached
        // ad view back to reuse.
        this.viewAds?.let {
            val llAds = findViewById<LinearLayout>(R.id.llAdsView)
            llAds?.removeAllViews()
            this.notifyListener?.onViewAds(it)
        }
    }

    private fun setTitle(
        title: Int, message: Int, no: Int, save: Int, cancel: Int) {
        findViewById<TextView>(R.id.txtTitlePortrairRatio).text = context.getString(title)
        findViewById<TextView>(R.id.txtMessage).text = context.getString(message)
        findViewById<TextView>(R.id.txtNo).text = context.getString(no)
        findViewById<TextView>(R.id.txtSaveDialog).text = context.getString(save)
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
            // Cancel detaches and returns the ad itself and clears viewAds, so the dismiss call
            // below skips a second hand-back.
            this.viewAds?.let {
                val llAds = findViewById<LinearLayout>(R.id.llAdsView)
                llAds?.removeAllViews()
                this.notifyListener?.onViewAds(it)
                this.viewAds = null
                Log.d("LOCVP", "vonDismiss")
            }
            dismiss()
        }
    }

    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }

}
