/*
 * Shows a full-screen loading dialog over an activity while an interstitial or video ad is
 * prepared, and the user cannot close it at first. Both show() and dismiss() run their work on the
 * activity's UI thread. show() starts two main-looper timers: one makes the dialog cancelable
 * after 5 seconds, and one dismisses it after timeOut. dismiss() removes both pending callbacks,
 * so neither timer fires after the dialog has closed. onCreate sizes the root layout to the
 * display's pixel size.
 */
package lib.admob

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.R

class DialogLoadingForShowInterstitialAndVideo(activityParam: Activity) : Dialog(activityParam, R.style.Theme_AppCompat_NoActionBar) {
    private var handler: Handler? = null
    private var handlerTimeOut: Handler? = null
    private var runnable: Runnable? = null
    private var runnableTimeOut: Runnable? = null
    /**
     * The value is in milliseconds, so 10 seconds. That is twice the 5000 ms cancel delay in
     * show(), so the user can back out during the last 5 seconds before the automatic dismissal.
     */
    private val timeOut = 10000L
    private var activity: Activity? = null



    init {
        this.activity = activityParam
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a window there is nothing to lay out, so the dialog closes at once and the
        // sizing below is skipped.
        if (window == null) {
            dismiss()
            return
        }

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        display.getMetrics(displayMetrics)

        val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(window!!.attributes)
        layoutParams.width = displayMetrics.widthPixels
        layoutParams.height = displayMetrics.heightPixels

        // The dialog stays non-cancelable until the 5-second runnable in show() turns cancel on.
        setCancelable(false)
        setContentView(g3.moduleadsmanager.R.layout.layout_loading_for_show_interstitial_and_video)

        // The root is set to the display's pixel size, so on a 1080x2340 display it covers exactly
        // 1080x2340.
        val layoutRoot: LinearLayout = findViewById<LinearLayout>(g3.moduleadsmanager.R.id.layoutRoot)
        layoutRoot.layoutParams.width = displayMetrics.widthPixels
        layoutRoot.layoutParams.height = displayMetrics.heightPixels
    }

    override fun show() {
        activity?.runOnUiThread {
            super.show()

            // Becomes cancelable after 5 seconds
            handler = Handler(Looper.getMainLooper())
            runnable = Runnable {
                // The destroyed check keeps the timer from changing a dialog whose activity is
                // gone.
                if (activity!!.isDestroyed.not()) {
                    setCancelable(true)
                }
            }

            handler!!.postDelayed(runnable!!, 5000)

            // Dismissed automatically once the timeout elapses
            handlerTimeOut = Handler(Looper.getMainLooper())
            runnableTimeOut = Runnable {
                if (activity!!.isDestroyed.not()) {
                    dismiss()
                }
            }

            handlerTimeOut!!.postDelayed(runnableTimeOut!!, timeOut)


        }
    }

    override fun dismiss() {
        // Removing both callbacks here means a dialog closed early is never later made cancelable
        // or dismissed a second time. The timeout runnable also reaches this path when it fires.
        activity?.runOnUiThread {
            super.dismiss()
            if (handler!=null && runnable!=null) {
                handler!!.removeCallbacks(runnable!!)
            }

            if (handlerTimeOut!=null && runnableTimeOut!=null) {
                handlerTimeOut!!.removeCallbacks(runnableTimeOut!!)
            }
        }

    }
}
