/*
 * Full-screen, non-cancellable dialog that presents a VIP offer and forwards user actions to an
 * IntroVipDialogListener. The constructor sets theme, transparent window and layout, sizes the top
 * section and images from screen width through resizeView, then wires the click handlers. Callers
 * register the listener with setCallback and fill the price with setPrice or setPriceInApp. The
 * close button notifies and dismisses, while the buy areas and policy text only notify, leaving
 * the dialog open; back presses are ignored.
 */
package g3.example.vip

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.g3.libstoryui.utils.IntroVipDialogListener

import g3.example.R

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class HDPhotoVipDialog(var activity: Activity) : Dialog(activity) {
    private var introVipDialogListener: IntroVipDialogListener? = null
    private var timeCancel: Int? = null
    /**
     * Cancelled on close and whenever a dismiss listener is set; the safe calls make both no-ops
     * while it is null.
     */
    private var timePaste: CountDownTimer? = null

    init {
        context.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Together with the empty onBackPressed, neither the back key nor an outside touch
        // dismisses the dialog.
        setCancelable(false)
        // The transparent background lets the layout's own shapes form the visible area, and
        // MATCH_PARENT after setContentView makes the window fill the screen.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.layout_dialog_vip)
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        resizeView()

        // Inter-word justification exists only from API 26; older devices keep default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<TextView>(R.id.txtTermVip).setJustificationMode(JUSTIFICATION_MODE_INTER_WORD)
        }
        setOnClickListener()
    }

    fun resizeView() {
        // All sizes derive from screen width; for 1080 px the top becomes 986 px tall, the
        // background 896 px square and the image 1080 x 723 px, since toInt truncates.
        val sizeShop = UtilsVip().getScreenWidth(activity)
        val sizeShopF = sizeShop.toFloat()
        val intvipLayoutBG = (sizeShopF * 0.83f).toInt()
        UtilsVip().resizeViewHeightByPixel(findViewById<RelativeLayout>(R.id.vipLayoutTop), (sizeShopF * 0.83f * 1.1f).toInt())
        UtilsVip().resizeViewByPixel(findViewById<View>(R.id.vipLayoutBG), intvipLayoutBG, intvipLayoutBG)
        UtilsVip().resizeViewByPixel(findViewById<ImageView>(R.id.vipImgBG), sizeShop, (sizeShopF * 0.67f).toInt())
    }

    /**
     * Returns the same instance so calls can be chained.
     */
    fun createVip(): HDPhotoVipDialog {
        return this@HDPhotoVipDialog
    }

    private fun setOnClickListener() {
        // The listener is notified before dismiss, so it still sees the dialog showing.
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            timePaste?.cancel()
            introVipDialogListener?.onCloseClick()
            dismiss()
        }

        // Both this area and rlViewUnlook report onBuyClick; the dialog stays open and the
        // listener decides what follows.
        findViewById<RelativeLayout>(R.id.mgLayoutFree7Day).apply {
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
                this,
                object : OnCustomClickListener {
                    override fun OnCustomClick(v: View?, event: MotionEvent?) {
                        introVipDialogListener?.onBuyClick()
                    }
                })
        }

        findViewById<RelativeLayout>(R.id.rlViewUnlook).apply {
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
                this,
                object : OnCustomClickListener {
                    override fun OnCustomClick(v: View?, event: MotionEvent?) {
                        introVipDialogListener?.onBuyClick()
                    }
                })
        }

        findViewById<TextView>(R.id.txtPolicy).apply {
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
                this,
                object : OnCustomClickListener {
                    override fun OnCustomClick(v: View?, event: MotionEvent?) {
                        introVipDialogListener?.onPolicy()
                    }
                })

        }
    }

    /**
     * Writes the same text view as setPriceInApp, without the delayed relayout.
     */
    fun setPrice(price: String) {
        findViewById<TextView>(R.id.txtPriceVirtual).apply {
            text = price
        }
    }

    fun setPriceInApp(price: String) {
        findViewById<TextView>(R.id.txtPriceVirtual).apply {
            text = price
        }
        // Handler() binds to the calling thread's Looper, so this needs a looper thread such as
        // the UI thread; the relayout 50 ms later re-measures the changed text.
        Handler().postDelayed({
            findViewById<TextView>(R.id.txtPriceVirtual).requestLayout()
        }, 50)
    }

    /**
     * Maps ISO 8601 period codes to localized strings; any other code yields an empty string.
     */
    private fun convertTextSubscriptionPeriod(subscriptionPeriod: String): String {
        return when (subscriptionPeriod) {
            "P6M" -> activity.getString(R.string.month6)
            "P3M" -> activity.getString(R.string.month3)
            "P1M" -> activity.getString(R.string.month1)
            "P1W" -> activity.getString(R.string.week1)
            "P1Y" -> activity.getString(R.string.year1)
            else -> ""
        }
    }

    /**
     * Only logs the countdown value and returns this for chaining.
     */
    fun loadingDialog(time_countdown: Int): HDPhotoVipDialog {
        Log.d("LOC_VP_TIME","time_countdown="+time_countdown)
        return this@HDPhotoVipDialog
    }

    /**
     * Replaces any earlier listener; with none set, every callback is skipped by the safe calls.
     */
    fun setCallback(_listener: IntroVipDialogListener) {
        introVipDialogListener = _listener
    }

    /**
     * The timer is cancelled when a listener is registered, after passing it on to Dialog.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        timePaste?.cancel()
    }

    /**
     * No super call, so the back key does nothing while the dialog shows.
     */
    override fun onBackPressed() {
    }
}
