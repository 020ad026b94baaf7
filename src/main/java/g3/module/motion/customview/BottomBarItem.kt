package g3.module.motion.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A tab of the motion bar. The active tab has a dark background and white text, the others a
 * light background and dark text.
 */
class BottomBarItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun active() {
        setBackgroundColor(Color.parseColor("#512967"))
        setTextColor(Color.WHITE)
    }

    fun deActive() {
        setBackgroundColor(Color.parseColor("#EEEEEE"))
        setTextColor(Color.parseColor("#333333"))
    }

    private fun setTextColor(color: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.setTextColor(color)
        }
    }
}
