package g3.module.libpotrait.ui.view

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import g3.module.libpotrait.utils.UtilsPortrait

/**
 * The ratio tab's first-time tutorial: first the touch hint, then (Next) the zoom hint, then
 * (Start) the overlay closes and is not shown again.
 */
class IntroductionView(private val context: Context) {
    fun createIntroductionView(
        rlIntroduction: RelativeLayout,
        rlTouchIntro: RelativeLayout,
        rlZoomTouch: RelativeLayout,
        btnStart: TextView,
        btnNext: TextView
    ) {
        rlTouchIntro.visibility = View.VISIBLE
        rlZoomTouch.visibility = View.GONE
        btnNext.visibility = View.VISIBLE
        btnStart.visibility = View.GONE
        // Swallow touches meant for the screen below the overlay
        rlIntroduction.setOnClickListener { }
        btnNext.setOnClickListener {
            rlTouchIntro.visibility = View.GONE
            rlZoomTouch.visibility = View.VISIBLE
            btnNext.visibility = View.GONE
            btnStart.visibility = View.VISIBLE
        }
        btnStart.setOnClickListener {
            rlIntroduction.visibility = View.GONE
            UtilsPortrait.setStart(context)
        }
    }
}
