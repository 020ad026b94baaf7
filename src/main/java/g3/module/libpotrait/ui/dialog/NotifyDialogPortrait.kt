/*
 * Shows a full-screen, title-less confirmation dialog with save wording, three buttons and an
 * optional slot for an ad view. A caller builds it, registers a NotifyListener with
 * notifyClickListener and calls containerNotify to fill the labels and attach the click handlers.
 * showAds places a View into the llAdsView container. The yes and no buttons report true or false
 * through dialogClick and then close the dialog, while cancel closes it without calling
 * dialogClick. If an ad view was set, closing removes it from the container and passes it to
 * onViewAds.
 */
package g3.module.libpotrait.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import g3.module.libpotrait.R

class NotifyDialogPortrait(context: Context) : Dialog(context) {

    /**
     * Null until notifyClickListener is called; every callback uses a safe call, so a click before
     * that still dismisses the dialog but reports nothing.
     */
    private var notifyListener: NotifyListener? = null
    /**
     * Set only by showAds; while it is non-null, cancel and dismiss empty llAdsView and pass this
     * view to onViewAds.
     */
    private var viewAds: View? = null

    init {
        // The transparent background lets the layout draw its own shape, and requestWindowFeature
        // has to run before setContentView or Android throws.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        context.setTheme(R.style.ThemeDialog)
        setContentView(R.layout.dialog_confirm_save_portrait)
        // MATCH_PARENT on both axes, applied after the content is set, makes the window cover the
        // whole screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Call before show so the labels are filled and the buttons have handlers; returning this
     * allows chaining such as NotifyDialogPortrait(ctx).containerNotify().show().
     */
    fun containerNotify(): NotifyDialogPortrait {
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
     * Each argument is a string resource id resolved through the dialog's context; the layout must
     * contain all five TextView ids, since the results are used without a null check.
     */
    private fun setTitle(
            title: Int,
            message: Int,
            no: Int,
            yes: Int,
            cancel: Int
    ) {
        findViewById<TextView>(R.id.txtTitlePortrairRatio).text = getContext().getString(title)
        findViewById<TextView>(R.id.txtMessage).text = getContext().getString(message)
        findViewById<TextView>(R.id.txtNo).text = getContext().getString(no)
        findViewById<TextView>(R.id.txtSaveDialog).text = getContext().getString(yes)
        findViewById<TextView>(R.id.txtCancel).text = getContext().getString(cancel)
    }

    private fun listener() {
        findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener {
            notifyListener?.dialogClick(true)
            this.dismiss()
        }
        findViewById<TextView>(R.id.txtNo).setOnClickListener {
            notifyListener?.dialogClick(false)
            this.dismiss()
        }
        // Cancel does not call dialogClick; when an ad view is present it empties the container
        // and returns the view before dismissing.
        findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            if (viewAds != null) {
                findViewById<LinearLayout>(R.id.llAdsView)?.let {
                    it.removeAllViews()
                }
                notifyListener?.onViewAds(viewAds!!)
                viewAds = null
            }
            this.dismiss()
        }
    }

    /**
     * Must run after construction, because llAdsView only exists once the content view is set; the
     * passed view must not already have a parent, or addView throws.
     */
    fun showAds(viewAds: View) {
        this.viewAds = viewAds
        val llAd = findViewById<LinearLayout>(R.id.llAdsView)
        llAd.addView(viewAds)
    }

    // Detaches the ad view and hands it back to the listener
    override fun dismiss() {
        super.dismiss()
        // The ad is detached after the window closes; removeAllViews frees the View from llAdsView
        // so the receiver can attach it to another parent.
        if (viewAds != null) {
            findViewById<LinearLayout>(R.id.llAdsView)?.let {
                it.removeAllViews()
            }
            notifyListener?.onViewAds(viewAds!!)
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }

    interface NotifyListener {
        fun dialogClick(clicked: Boolean)
        fun onViewAds(view: View)
    }
}
