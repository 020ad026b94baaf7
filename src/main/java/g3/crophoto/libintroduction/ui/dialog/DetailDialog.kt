/*
 * Shows a title-less dialog on a transparent window that asks whether to open a video link.
 * Callers construct it, call containerNotify with the link, then call show() on the returned
 * instance.
 */
package g3.crophoto.libintroduction.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Window
import android.widget.TextView
import g3.crophoto.libintroduction.R

class DetailDialog(context: Context) : Dialog(context, R.style.ThemeDialog) {
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This has to run before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_detail_intro)

    }

    fun containerNotify(linkVideo: String):DetailDialog {
        listenerDetail(linkVideo)
        return this
    }

    private fun listenerDetail(linkVideo: String) {
        val txtSaveDialog = findViewById<TextView>(R.id.txtSaveDialog)
        // Confirming opens the link with an ACTION_VIEW intent, so the system picks the app that
        // handles it, and then closes the dialog.
        txtSaveDialog.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(linkVideo)
            context.startActivity(intent)
            this.dismiss()
        }

        val txtNo = findViewById<TextView>(R.id.txtNo)
        txtNo.setOnClickListener {
            this.dismiss()
        }
    }
}
