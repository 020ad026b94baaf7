/*
 * Shows the leave dialog as a bottom sheet and passes the choice to the listener given to
 * setCallbackSave. Cancel only dismisses. Save and "no" go to the listener, which must then
 * dismiss the sheet itself, as BottomSheetCallback does.
 */
package g3.module.cartoonmodule.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import g3.module.cartoonmodule.R

/**
 * Asks, when the cartoon screen is left, whether to save first: save, don't save, or cancel (stay).
 */
class BottomSheetFragment : BottomSheetDialogFragment() {
    private var callback: BottomSheetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_back_photo, container, false)
        view.findViewById<TextView>(R.id.txtCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener { answer(true) }
        view.findViewById<TextView>(R.id.txtNo).setOnClickListener { answer(false) }
        return view
    }

    /**
     * With no listener set, the sheet just closes and the choice is dropped.
     */
    private fun answer(isSave: Boolean) {
        val listener = callback
        if (listener != null) listener.onBackSaveImage(isSave) else dismiss()
    }

    fun setCallbackSave(callback: BottomSheetListener) {
        this.callback = callback
    }

    /**
     * Applies the app's bottom-sheet theme in place of the default dialog theme.
     */
    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    interface BottomSheetListener {
        fun onBackSaveImage(isSave: Boolean)
    }
}
