/*
 * A borderless dialog with no title that offers three choices, each forwarding to one
 * DialogFrameListener callback and then closing the dialog. The constructor inflates the layout,
 * and createDialog must then be called to attach the touch handlers. setFrameListener supplies the
 * receiver, which is read at click time, so it may be set before or after createDialog.
 */
package g3.module.homesquareblur.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import g3.module.homesquareblur.R
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class DialogFrame(context: Context) : Dialog(context, R.style.ThemeDialog) {
    private var dialogFrameListener: DialogFrameListener? = null

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The no-title feature is requested before setContentView, since Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_frame_all)
    }

    fun createDialog(): DialogFrame {
        listener()
        return this
    }

    /**
     * If no listener has been set, each tap just dismisses the dialog.
     */
    private fun listener() {
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<LinearLayout>(R.id.llFrame), object :
            OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                dialogFrameListener?.onFrameClick()
                dismiss()
            }
        })

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<LinearLayout>(R.id.cretiveFrame), object :
            OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                dialogFrameListener?.onCretiveFrameClick()
                dismiss()
            }
        })

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<LinearLayout>(R.id.storyFrame), object :
            OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                dialogFrameListener?.onStoryClick()
                dismiss()
            }
        })
    }

    fun setFrameListener(callback: DialogFrameListener) {
        this.dialogFrameListener = callback
    }

    /**
     * Each method matches one tappable view: llFrame, cretiveFrame and storyFrame, in that order.
     */
    interface DialogFrameListener {
        fun onFrameClick()

        fun onCretiveFrameClick()

        fun onStoryClick()
    }
}
