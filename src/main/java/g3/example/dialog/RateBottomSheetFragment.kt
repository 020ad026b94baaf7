/*
 * Bottom sheet version of the rate prompt, built from the same rate layout. Rate opens the app's
 * detail page through UtilLib and tells an optional listener. Not now only dismisses. Buttons are
 * wired in onActivityCreated, once the view exists.
 */
package g3.example.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import g3.example.R

import mylibsutil.util.UtilLib

class RateBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Set through setCallbackSave; when it is null, tapping Rate still dismisses the sheet and
     * opens the detail page.
     */
    private var callback: BottomSheetListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_rate_app, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called here because listener uses view!!, which is only non-null after onCreateView.
        listener()
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    private fun listener() {
        // Dismisses first, then opens the detail page for this app's own package, then calls
        // onRate.
        view!!.findViewById<TextView>(R.id.text_button_rate)?.setOnClickListener {
            dismiss()
            UtilLib.getInstance().showDetailApp(context, context?.packageName)
            callback?.onRate()
        }
        view!!.findViewById<TextView>(R.id.text_button_not_now)?.setOnClickListener { dismiss() }
    }

    fun setCallbackSave(callback: BottomSheetListener) {
        this.callback = callback
    }

    interface BottomSheetListener {
        fun onRate()
    }
}
