/*
 * Small view helpers: a two-stage scale animation, a way to size a view to the screen width minus
 * a margin at a fixed aspect ratio, and the dp-to-pixel conversion that the sizing uses.
 */
package g3.module.modulepremium.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View

object PremiumUtilView {

    @JvmStatic
    fun scaleAnimation(view: View, scaleStart: Float, scaleEnd: Float, duration: Long) {
        view.apply {
            animate()
                .scaleX(scaleStart)
                .scaleY(scaleStart)
                .alpha(1f)
                .setDuration(duration)
                .withEndAction {
                    // Runs only after the first stage ends, so the view scales to scaleStart and
                    // then to scaleEnd, each over duration milliseconds, with alpha held at 1.
                    animate()
                        .scaleX(scaleEnd)
                        .scaleY(scaleEnd)
                        .alpha(1f)
                        .setDuration(duration)
                        .withEndAction {}
                }
        }
    }

    fun setPramImage(ratioImage: Float, view: View?, margin: Float, activity: Activity) {
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x - convertDpToPixel(margin, activity)
        // Example: a 1080 px wide screen with a 16 dp margin at density 2 gives width 1048, and
        // with ratio 2 gives height 524.
        val height = width / ratioImage
        val layoutParams = view?.layoutParams!!
        layoutParams.width = width.toInt()
        layoutParams.height = height.toInt()
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // DENSITY_DEFAULT is 160, so at 480 dpi one dp becomes 3 px.
        val px = dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        return px
    }
}
