package g3.module.backgroundchanger.reskin.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A tab of the home's bottom bar. The active tab is the selected one; its icon and label follow
 * through duplicateParentState.
 */
class BgChangeBottomBarItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    fun active() {
        isSelected = true
    }

    fun deActive() {
        isSelected = false
    }
}
