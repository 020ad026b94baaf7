/*
 * Bottom sheet fragment asking the user to confirm leaving the app, with a slot for an ad view.
 * The host sets a listener, is told through onDiaLogInit once the buttons are wired, and may then
 * call showAds. Confirming dismisses and calls onFinish. Declining or any other dismissal removes
 * the ad from the sheet and gives it back through onViewAds.
 */
package g3.example.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import g3.example.R

import mylibsutil.util.UtilLib

class DialogConfirmExitApp : BottomSheetDialogFragment() {
    /**
     * Must be set before onActivityCreated, or onDiaLogInit and the later events reach no one.
     */
    private var callback: DialogConfirmExitListener? = null

    /**
     * Holds the view added by showAds so that it can be detached and returned when the sheet
     * closes.
     */
    private var viewAds : View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_confirm_exit_menu, container, false)
    }

    /**
     * Runs after onCreateView, so the view!! calls in listener find the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener()
        // Tells the host the sheet is ready; this is the point where calling showAds is valid.
        callback?.onDiaLogInit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show the sheet fully expanded once laid out
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val dialog: com.google.android.material.bottomsheet.BottomSheetDialog =
                dialog as com.google.android.material.bottomsheet.BottomSheetDialog
            val bottomSheet: FrameLayout =
                dialog.findViewById<View>(g3.example.R.id.design_bottom_sheet) as FrameLayout
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.peekHeight = 0

        }
    }

    private fun listener() {
        // Back press and outside taps can dismiss the sheet, and they still pass through
        // onDismiss, which returns the ad.
        isCancelable = true
        UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(view!!.findViewById(R.id.txtYes),
            { _: View, _: MotionEvent? ->
                dismiss()
                callback?.onFinish()
            })

        // Removing all views from the ad container detaches the ad view, so the host can attach it
        // somewhere else.
        UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(view!!.findViewById(R.id.txtNo),
            { _: View, _: MotionEvent? ->
                viewAds?.let { v ->
                    view!!.findViewById<LinearLayout>(R.id.layoutAdsExit)?.removeAllViews()
                    callback?.onViewAds(v)
                    viewAds = null
                }
                dismiss()
            })
    }

    fun setCallbackExit(dialogConfirmExitListener : DialogConfirmExitListener) {
        this.callback = dialogConfirmExitListener
    }

    /**
     * Needs the fragment's view to exist, otherwise view!! throws; wait for onDiaLogInit before
     * calling it.
     */
    fun showAds(viewAds: View) {
        this.viewAds = viewAds
        view!!.findViewById<LinearLayout>(R.id.layoutAdsExit)?.addView(viewAds)
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    /**
     * Runs for every way of closing the sheet, so the ad view is handed back even without a button
     * tap.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewAds?.let { v ->
            view!!.findViewById<LinearLayout>(R.id.layoutAdsExit)?.removeAllViews()
            callback?.onViewAds(v)
            Log.d("LOCVP","vonDismiss")
        }

    }

    interface DialogConfirmExitListener {
        fun onFinish()
        fun onDiaLogInit()
        fun onViewAds(view: View)
    }
}
