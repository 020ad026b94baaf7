/*
 * Shows a bottom-sheet dialog that asks whether to save a photo before going back, with a native
 * ad loaded into its llAdsBack container. The host registers a BottomSheetListener through
 * setCallbackSave. The save and no buttons report true or false to it and then dismiss, while
 * cancel dismisses without reporting. With no listener set, each button only dismisses.
 */
package g3.example.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import g3.example.R
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class BottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Stays null until setCallbackSave is called, so clicks before that report nothing.
     */
    private var callback: BottomSheetListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_back_photo, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreateView because requireView needs the inflated view, which
        // exists by this point.
        InstanceConnectLibWithAds.loadAdsNative(
            requireView().findViewById<LinearLayout>(R.id.llAdsBack),
            InstanceConnectLibWithAds.native180
        )
        listener()
    }

    private fun listener() {
        requireView().findViewById<TextView>(R.id.txtCancel).setOnClickListener { this@BottomSheetFragment.dismiss() }
        requireView().findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener {
            if (callback != null
            )
                callback!!.onBackSaveImage(true)
            this@BottomSheetFragment.dismiss()
        }
        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {
            if (callback != null
            )
                callback!!.onBackSaveImage(false)
            this@BottomSheetFragment.dismiss()
        }
    }

    fun setCallbackSave(callback: BottomSheetListener) {
        this.callback = callback
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    interface BottomSheetListener {
        fun onBackSaveImage(isSave: Boolean)
    }
}
