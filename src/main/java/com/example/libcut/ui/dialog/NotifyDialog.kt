/*
 * Shows an exit confirmation dialog with a transparent, untitled window, and its layout is
 * inflated in init. Because of that, containerNotify can fill the five texts and attach the button
 * handlers. Save and No report true or false to the registered NotifyListener, if one exists, and
 * then dismiss. Cancel only dismisses.
 */
package com.example.libcut.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView

import com.example.libcut.R

class NotifyDialog(context: Context) : Dialog(context, R.style.ThemeDialog) {
    private var notifyListener: NotifyListener? = null
    /**
     * Call this before show so the texts and handlers are in place. It returns the same instance
     * for chaining.
     */
    fun containerNotify(): NotifyDialog {
        checkState()
        return this
    }

    private fun checkState() {
        setTitle(
            R.string.dialog_exit,
            R.string.dialog_title_save,
            R.string.dialog_no,
            R.string.dialog_yes,
            R.string.cancel
        )
        listener()
    }

    private fun setTitle(title: Int, message: Int, no: Int, yes: Int, cancel: Int) {
        // Each !! throws if dialog_notify lacks the matching id.
        findViewById<TextView>(R.id.txtTitle)!!.text = context.getString(title)
        findViewById<TextView>(R.id.txtMessage)!!.text = context.getString(message)
        findViewById<TextView>(R.id.txtNo)!!.text = context.getString(no)
        findViewById<TextView>(R.id.txtSaveDialog)!!.text = context.getString(yes)
        findViewById<TextView>(R.id.txtCancel)!!.text = context.getString(cancel)
    }

    private fun listener() {
        findViewById<TextView>(R.id.txtSaveDialog)!!.setOnClickListener {
            // The null check lets the dialog work without a listener; the button then only
            // dismisses.
            if (notifyListener != null) notifyListener!!.dialogClick(true)
            dismiss()
        }
        findViewById<TextView>(R.id.txtNo)!!.setOnClickListener {
            if (notifyListener != null) notifyListener!!.dialogClick(false)
            dismiss()
        }
        findViewById<TextView>(R.id.txtCancel)!!.setOnClickListener { dismiss() }
    }

    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }

    interface NotifyListener {
        fun dialogClick(save: Boolean)
    }

    /**
     * requestWindowFeature must come before setContentView, since Android rejects feature requests
     * once content has been added.
     */
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_notify)
    }
}
