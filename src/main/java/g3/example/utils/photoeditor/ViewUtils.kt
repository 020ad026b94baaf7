/*
 * Holds stateless helpers for tab styling, short view animations and dp-to-pixel conversion, plus
 * a one-time gallery tutorial built with Spotlight. checkShowTutorial reads a Hawk flag, builds a
 * circular spotlight target over an inflated overlay and starts it. A tap on the overlay's
 * rlViewTutorial calls closeSpotlight, which finishes the spotlight and stores the flag so later
 * calls return early. The spotlightTut field is the only state shared between those two methods,
 * so a second tutorial replaces the reference that closeSpotlight finishes.
 */
package g3.example.utils.photoeditor

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.effet.RippleEffect
import com.takusemba.spotlight.shape.Circle

import g3.example.R

object ViewUtils {
    /**
     * Hawk key whose true value records that the gallery tutorial was already dismissed.
     */
    private const val FOLDER_TOTURIAL = "FOLDER_TOTURIAL_GALLERY"

    /**
     * Spotlight most recently started by checkShowTutorial, kept so closeSpotlight can finish it;
     * null until a tutorial is built.
     */
    private var spotlightTut: Spotlight? = null

    /**
     * Selected state shows the label and tints label and icon with the selected colors;
     * unSelectTab reverses both and hides the label again.
     */
    fun selectTab(
        view: View,
        context: Context,
        textview: TextView,
        imageView: ImageView,
        resId: Int
    ) {
        textview.visibility = View.VISIBLE
        textview.setTextColor(context.resources.getColor(R.color.color_512967))
        imageView.setColorFilter(context.resources.getColor(R.color.color_b97ae7))
    }

    fun unSelectTab(
        view: View,
        context: Context,
        textview: TextView,
        imageView: ImageView,
        resId: Int
    ) {
        textview.setTextColor(context.resources.getColor(R.color.color_c5dae2))
        imageView.setColorFilter(context.resources.getColor(R.color.color_c5dae2))
        textview.visibility = View.GONE
    }

    /**
     * Gives viewSe the selected background and the three other views the unselected one, so
     * callers pass one selected tab and three others.
     */
    fun unSelectBackgroundTab(viewSe: View, viewUn1:View, viewUn2:View,viewUn3:View,context: Context) {
        viewSe.setBackgroundDrawable(context.resources.getDrawable(R.drawable.tab_select_item))
        viewUn1.setBackgroundDrawable(context.resources.getDrawable(R.drawable.tab_un_select))
        viewUn2.setBackgroundDrawable(context.resources.getDrawable(R.drawable.tab_un_select))
        viewUn3.setBackgroundDrawable(context.resources.getDrawable(R.drawable.tab_un_select))
    }

    @JvmStatic
    fun translationY(view: View, duration: Long, locationStart: Float, locationEnd: Float) {
        ViewAnimator.animate(view)
            .translationY(locationStart, locationEnd)
            .duration(duration)
            .start()
    }

    @JvmStatic
    fun convertDpToPixel(dp: Float,context: Context): Float {
        var resources = context.getResources()
        var metrics = resources.getDisplayMetrics()
        // densityDpi over DENSITY_DEFAULT (160) gives the scale; for example 200 dp at 480 dpi
        // becomes 200 * 3 = 600 px.
        var px = dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        return px
    }

    @JvmStatic
    fun scale(view: View){
        // Shrinks to 80% in 100 ms, then the end action restores full size in another 100 ms,
        // giving a press bounce of about 200 ms; alpha stays 1 throughout.
        view.animate().setDuration(100)
            .scaleX(0.8f).scaleY(0.8f).alpha(1f).withEndAction {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f).setDuration(100).withEndAction {

                    }
            }
    }

    // Shows the gallery tutorial overlay until the user has dismissed it once.
    @JvmStatic
    fun checkShowTutorial(
        activity: Activity,
        llViewToturial: RelativeLayout,
        view: View,
        heightAds :Int,
        widthAds :Int
    ) {
        // Defaults to false, so a first-time user sees the tutorial; once closeSpotlight stores
        // true this returns without touching any view.
        if (Hawk.get(FOLDER_TOTURIAL, false)) {
            return
        } else {
            val frameLayout = FrameLayout(activity)
            // Inflating into frameLayout attaches the layout and returns frameLayout as root, so
            // inflate is the container used both as overlay and for the rlViewTutorial lookup.
            val inflate = activity.layoutInflater.inflate(R.layout.layout_tutorial_gallery, frameLayout)
            // The anchor is centered on widthAds and lies 200 dp below heightAds; for example
            // width 1080, height 150 at 480 dpi gives (540, 750). The circle radius is 200 px.
            val target = Target.Builder()
                .setAnchor(widthAds/2f, heightAds+ convertDpToPixel(200f,activity))
                .setShape(Circle(200F))
                .setOverlay(inflate).setEffect(
                    RippleEffect(
                        100f,
                        200f, Color.argb(30, 124, 255, 90)
                    )
                ).build()
            // The spotlight is drawn inside llViewToturial rather than over the whole window and
            // animates over 300 ms with a decelerating interpolator.
            spotlightTut = Spotlight.Builder(activity)
                .setTargets(target)
                .setBackgroundColor(R.color.color_for_tut_pick_cate)
                .setDuration(300L)
                .setContainer(llViewToturial)
                .setAnimation(DecelerateInterpolator(2f))
                .setOnSpotlightListener(object : OnSpotlightListener {
                    override fun onStarted() {

                    }

                    override fun onEnded() {

                    }

                })
                .build()
            val rlViewTutorial = inflate.findViewById<View>(R.id.rlViewTutorial)
            // Tapping rlViewTutorial is the dismissal path here; it both closes the spotlight and
            // records the flag.
            rlViewTutorial.setOnClickListener {
                closeSpotlight()
            }

            spotlightTut?.start()
        }
    }

    private fun closeSpotlight() {
        // If spotlightTut is null only the flag is stored, which still suppresses future
        // tutorials.
        spotlightTut?.finish()
        Hawk.put(FOLDER_TOTURIAL, true)
    }
}
