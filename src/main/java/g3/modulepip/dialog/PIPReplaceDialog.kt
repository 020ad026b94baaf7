/*
 * An inline view rather than a window: it inflates the replace layout into itself and reports
 * which of two options was tapped, with the foreground layout reporting true and the background
 * layout false through NotifyListener.
 */
package g3.modulepip.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import g3.modulepip.R

class PIPReplaceDialog : FrameLayout {
    private var notifyListener: NotifyListener? = null

    /**
     * Both constructors need an AttributeSet, so the view is meant to be inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.pip_dialog_replace, this, true)
        listener()
    }

    private fun listener() {
        // Clicks made before notifyClickListener is called are dropped by the safe call.
        findViewById<LinearLayout>(R.id.pip_dialog_replace_layout_foreground).setOnClickListener {
            notifyListener?.dialogClick(true)
        }
        findViewById<LinearLayout>(R.id.pip_dialog_replace_layout_background).setOnClickListener {
            notifyListener?.dialogClick(false)
        }
    }

    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }

    interface NotifyListener {
        /**
         * - isForeground = true -> Foreground
         * - isForeground = false -> Background
         * */
        fun dialogClick(isForeground: Boolean)
    }
}
