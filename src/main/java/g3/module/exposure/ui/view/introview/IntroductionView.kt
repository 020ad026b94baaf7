/*
 * Shows a two-page tutorial: the touch page fades in first, and Next swaps it for the zoom page.
 * Start calls onStart, fades out the whole intro and saves a preference via UtilView.savePrefsPre.
 */
package g3.module.exposure.ui.view.introview

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import g3.module.exposure.utils.Constant
import g3.module.exposure.utils.UtilView

class IntroductionView(private val context: Context, private val onStart: ()->Unit) {
    fun createIntroductionView(rlIntroduction: RelativeLayout, rlTouchIntro: RelativeLayout, rlZoomTouch: RelativeLayout, btnStart: TextView, btnNext: TextView) {
        UtilView.startViewAlpha(rlTouchIntro)
        btnNext.setOnClickListener{
            UtilView.hideViewAlpha(rlTouchIntro)
            UtilView.startViewAlpha(rlZoomTouch)
        }
        // onStart runs before the fade-out starts and before the preference is saved.
        btnStart.setOnClickListener{
            onStart()
            UtilView.hideViewAlpha(rlIntroduction)
            UtilView.savePrefsPre(context)
        }
        rlIntroduction.setOnClickListener{
            System.out.print(Constant.ADD)
        }
    }
}
