package g3.module.dripphoto.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import g3.module.dripphoto.R

/**
 * Bottom sheet telling the user that no person was found in the photo; OK closes it.
 */
class DiaLogCheckHuaweiDrip : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.popup_no_face_layout_drip, container, false)
        view.findViewById<View>(R.id.btnOk).setOnClickListener { dismiss() }
        return view
    }
}
