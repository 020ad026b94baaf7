/*
 * Shows a bottom-sheet dialog with cancel, save and no buttons and an ad slot, driven by a
 * RemoveBgListener. Once the view exists it calls onDiaLogInit, which gives the host the moment to
 * hand an ad view in through showAds. Save and no report true or false through onBackRemoveImage,
 * detach the ad view and return it through onViewAds, then dismiss. Cancel only dismisses.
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

class RemoveBackgroundSheetFragment : BottomSheetDialogFragment() {
    private var callback: RemoveBgListener? = null
    /**
     * The ad view lent by the host; while it is null, the buttons skip detaching and returning it.
     */
    private var viewAds: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_back_remo_bg, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called after the view is inflated, so a host that responds with showAds finds
        // llAdsBackRemove.
        if (callback != null) callback!!.onDiaLogInit()
        listener()
    }

    private fun listener() {
        requireView().findViewById<TextView>(R.id.txtCancel).setOnClickListener { this@RemoveBackgroundSheetFragment.dismiss() }
        requireView().findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener {
            if (callback != null)
                callback!!.onBackRemoveImage(true)
            if (viewAds != null) {
                val llAds =
                    requireView().findViewById<LinearLayout>(R.id.llAdsBackRemove)
                // Detaching first leaves the ad view without a parent, which Android requires
                // before the host can add it to another container.
                llAds?.removeAllViews()
                if (callback != null)
                    callback!!.onViewAds(viewAds!!)
            }
            this@RemoveBackgroundSheetFragment.dismiss()
        }
        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {
            if (callback != null) callback!!.onBackRemoveImage(
                false
            )
            if (viewAds != null) {
                val llAds =
                    requireView().findViewById<LinearLayout>(R.id.llAdsBackRemove)
                llAds?.removeAllViews()
                if (callback != null)
                    callback!!.onViewAds(viewAds!!)
            }
            this@RemoveBackgroundSheetFragment.dismiss()
        }
    }

    fun setCallbackRemoveBg(callback: RemoveBgListener) {
        this.callback = callback
    }

    fun showAds(viewAds: View) {
        this.viewAds = viewAds
        // requireView throws IllegalStateException when the fragment has no view, so showAds
        // belongs after onDiaLogInit.
        val llAds = requireView().findViewById<LinearLayout>(R.id.llAdsBackRemove)
        llAds.addView(viewAds)
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    interface RemoveBgListener {
        fun onDiaLogInit()
        fun onBackRemoveImage(isTrue: Boolean)
        fun onViewAds(view: View)
    }

}
