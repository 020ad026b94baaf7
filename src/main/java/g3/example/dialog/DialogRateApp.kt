/*
 * Plain dialog that asks the user to rate the app. Rate opens the app's detail page through
 * UtilLib and then calls the optional onRate listener. Not now only closes the dialog. In onStart
 * the window is sized to ninety percent of the screen width and the background is dimmed.
 */
package g3.example.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import g3.example.R

import mylibsutil.util.UtilLib

class DialogRateApp(context: Context, onRate: View.OnClickListener?) : Dialog(context) {
    private var maxWidth: Int
    private val metrics: DisplayMetrics

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.mylibsutil_bg_null)
        setContentView(R.layout.layout_rate_app)
        // Resources.getSystem() gives the whole device display metrics, not ones tied to this
        // dialog's context.
        metrics = Resources.getSystem().displayMetrics
        // For example, a 1080 pixel wide screen gives 972.
        maxWidth = (metrics.widthPixels * 0.9).toInt()
        (findViewById<View>(ringpro.squaregrid.gridmaker.R.id.text_button_not_now) as TextView).setOnClickListener {
            dismiss()
        }
        (findViewById<View>(ringpro.squaregrid.gridmaker.R.id.text_button_rate) as TextView).setOnClickListener { v: View? ->
            dismiss()
            UtilLib.getInstance().showDetailApp(this@DialogRateApp.context, this@DialogRateApp.context.packageName)
            onRate?.onClick(v)
        }
    }

    override fun onStart() {
        super.onStart()
        // Recomputed on each start from the system display metrics, with the same ninety percent
        // rule as maxWidth.
        val width = (Resources.getSystem().displayMetrics.widthPixels * 0.9).toInt()
        // A new LayoutParams replaces the window attributes as a whole, so any field not set here
        // falls back to its default.
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.width = width
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.dimAmount = 0.7f
        layoutParams.flags = 2
        window!!.attributes = layoutParams
    }
}
