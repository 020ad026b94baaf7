/*
 * Shows a bottom sheet styled with the app's bottom sheet theme, whose layout is inflated without
 * being attached to the container. Once the activity is created, its OK button is wired to dismiss
 * the sheet.
 */
package g3.module.modulesky.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import g3.module.modulesky.R

class DiaLogCheckHuawei : BottomSheetDialogFragment() {

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.popup_no_face_layout_sky, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        createCheck()

    }

    /**
     * requireView throws until onCreateView has returned a view, so this must run after view
     * creation, as the onActivityCreated call does.
     */
    fun createCheck() {
        val btnOk = requireView().findViewById<Button>(R.id.btnOk)
        btnOk.setOnClickListener { dismiss() }
    }
}
