package g3.photoframed.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView

import g3.example.R

/**
 * Asks before leaving the saved photo screen: the answer goes to onBack (true = leave, false =
 * stay), then the dialog closes.
 */
class DiaLogBackApp(activity: Activity, private val onBack: (Boolean) -> Unit) : Dialog(activity) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_back_app)
        findViewById<TextView>(R.id.txtStayBackApp).setOnClickListener {
            dismiss()
            onBack(false)
        }
        findViewById<TextView>(R.id.txtLeaveBackApp).setOnClickListener {
            dismiss()
            onBack(true)
        }
    }
}
