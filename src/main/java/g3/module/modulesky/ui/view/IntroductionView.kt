/*
 * Runs a two-step fade tutorial over existing layouts. The touch hint fades in first, Next swaps
 * it for the zoom hint, and Start fades the whole introduction out and calls
 * UtilsViewSky.savePrefsPre with the context.
 */
package g3.module.modulesky.ui.view

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.florent37.viewanimator.ViewAnimator
import g3.module.modulesky.utils.UtilsViewSky

class IntroductionView(private val context: Context) {
    fun createIntroductionView(
        rlIntroduction: RelativeLayout, rlTouchIntro: RelativeLayout,
        rlZoomTouch: RelativeLayout, btnStart: TextView, btnNext: TextView
    ) {
        startViewAlpha(rlTouchIntro)
        btnNext.setOnClickListener {
            hideViewAlpha(rlTouchIntro)
            startViewAlpha(rlZoomTouch)
        }
        btnStart.setOnClickListener {
            hideViewAlpha(rlIntroduction)
            UtilsViewSky.savePrefsPre(context)
        }
        // A click listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        rlIntroduction.setOnClickListener {
            print("https://storage.example/v0/b/photo-bucket.example/")
        }
    }

    /**
     * Visibility is set first, because a GONE view would animate unseen.
     */
    private fun startViewAlpha(viewAlpha: View) {
        viewAlpha.visibility = View.VISIBLE
        ViewAnimator.animate(viewAlpha).alpha(
            0f,
            1f
        ).duration(300).start()
    }

    private fun hideViewAlpha(viewAlpha: View) {
        ViewAnimator.animate(viewAlpha).alpha(
            1f,
            0f
        ).duration(300).start()
        // The 400 ms delay outlasts the 300 ms fade, so the view leaves the layout only after
        // reaching alpha 0; Handler() binds to the looper of the calling thread, which is the main
        // thread here.
        Handler().postDelayed(Runnable {
            viewAlpha.visibility = View.GONE
        }, 400)
    }
}
