/*
 * Shows a bottom sheet that asks whether to save a photo and reports the answer through saveImage.
 * containerNotify must be called after construction, because only then are the buttons wired.
 */
package g3.example.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView

import g3.example.R

class BottomSheetDialog(context: Context, private val saveImage: (Boolean) -> Unit) :
    com.google.android.material.bottomsheet.BottomSheetDialog(context) {

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_back_photo)
    }


    /**
     * Returns this, so it can be chained after the constructor and before show().
     */
    fun containerNotify(): BottomSheetDialog {
        listener()
        return this
    }

    private fun listener() {
        val dialog = this

        findViewById<TextView>(R.id.txtCancel)?.setOnClickListener { dialog.dismiss() }
        // The No and Save buttons only report false or true; they do not dismiss, so the caller
        // must close the sheet.
        findViewById<TextView>(R.id.txtNo)?.setOnClickListener {
            saveImage.invoke(false)
        }
        findViewById<TextView>(R.id.txtSaveDialog)?.setOnClickListener {
            saveImage.invoke(true)
        }
    }


}
