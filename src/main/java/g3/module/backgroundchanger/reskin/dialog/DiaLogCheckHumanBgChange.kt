package g3.module.backgroundchanger.reskin.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import g3.module.backgroundchanger.R

/**
 * Tells the user that no person was found in the photo (the cut-out is almost empty).
 */
class DiaLogCheckHumanBgChange : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bgchange_dialog_check_human, container, false)
        view.findViewById<TextView>(R.id.tvCheckHumanOk)?.setOnClickListener { dismiss() }
        return view
    }
}
