package g3.example.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView

import g3.example.R

/**
 * Asks before leaving the blur background screen: exit closes the screen (nothing is saved),
 * cancel keeps editing.
 */
class DialogConfirmBlurBackground(private val activity: Activity) : Dialog(activity) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm_blur_background)
        findViewById<TextView>(R.id.txtStayBlurBackground)?.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.txtLeaveBlurBackground)?.setOnClickListener {
            dismiss()
            activity.finish()
        }
    }
}
