package g3.module.modulefilter_new.ui.view

import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import g3.module.modulefilter_new.utils.UtilsFilterNew

/**
 * One-shot: on the first layout of the filter's drawing area it removes itself and sets
 * UtilsFilterNew.MAX_SIZE to the area's width less a 50 dp margin (an area not wider than 54 dp
 * keeps the previous value).
 */
class MaxSizeListener(
    private val rlDrawFilter: RelativeLayout,
    private val filterNewUtils: FilterNewUtils
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        rlDrawFilter.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (rlDrawFilter.width > 54.dpToPx()) {
            UtilsFilterNew.MAX_SIZE = rlDrawFilter.width - 50.dpToPx()
        }
    }
}
