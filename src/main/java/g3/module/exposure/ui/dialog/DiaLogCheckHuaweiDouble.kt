/*
 * Shows a borderless dialog with no title, built from a layout whose OK button only closes it.
 * Callers construct it, then call createCheck to wire that button before showing it.
 */
package g3.module.exposure.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import g3.module.exposure.R

class DiaLogCheckHuaweiDouble(context: Context) :
    Dialog(context, R.style.ThemeDialog) {
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.popup_no_face_layout_double)
    }

    /**
     * Returns the same instance, so creating, wiring and showing can be chained.
     */
    fun createCheck(): DiaLogCheckHuaweiDouble {
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
        }
        return this
    }
}
