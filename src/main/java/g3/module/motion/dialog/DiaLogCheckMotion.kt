/*
 * Shows a title-less popup with a transparent window background, built from the no-face layout.
 * Callers construct it, then call createCheck to wire OK to dismiss, and chain the returned
 * instance.
 */
package g3.module.motion.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import g3.module.motion.R

class DiaLogCheckMotion(context: Context) : Dialog(context, R.style.ThemeDialog) {

    init {
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.popup_no_face_layout_motion)
    }

    fun createCheck(): DiaLogCheckMotion {
        (this.findViewById<Button>(R.id.btnOk)).setOnClickListener {
            this.dismiss()
        }
        return this
    }

}
