/*
 * Shows a title-less confirmation dialog on a transparent window background. Callers must call
 * container() to attach the button handlers: yes runs onDelete and then closes the dialog, and no
 * only closes it.
 */
package g3.example.utils.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.balysv.materialripple.MaterialRippleLayout
import g3.example.R

class DeleteDialog(context: Context, private val onDelete: () -> Unit) :
    Dialog(context, R.style.ThemeDialog) {
    /**
     * Window features must be requested before setContentView, so these steps keep this order.
     */
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_delete)
    }

    fun container(): DeleteDialog {
        listener()
        return this
    }

    private fun listener() {
        findViewById<MaterialRippleLayout>(R.id.ripNo).setOnClickListener { this.dismiss() }
        findViewById<MaterialRippleLayout>(R.id.ripYes).setOnClickListener {
            onDelete.invoke()
            this.dismiss()
        }
    }
}
