/*
 * Shared view helpers for a tabbed screen. Views are faded in or out with ViewAnimator and Glide
 * loads icons. Pairs of icon and label views are tinted with an accent color or white, a one-time
 * flag is stored in SharedPreferences, and blend-mode names are mapped to PorterDuff modes. State
 * lives in the preference file and in the static listColorItem field.
 */
package g3.modulepip.utils

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator
import g3.modulepip.R
import kotlin.jvm.JvmStatic

object PIPUtilsViewSky {
    /**
     * Used as both the SharedPreferences file name and the boolean key inside it, so savePrefsPre
     * and isStart read and write the same entry.
     */
    const val FOLDER_INTRO_TOUCH = "FOLDER_INTRO_TOUCH_PORTRAIT"
    var listColorItem: ArrayList<Int>? = null
    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources
            .displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun startViewAlpha(view: View) {
        // The view is made visible before the fade starts so the alpha ramp from 0 to 1 can be
        // seen.
        view.visibility = View.VISIBLE
        ViewAnimator.animate(view).alpha(0f, 1f).duration(300).start()
    }

    fun hideViewAlpha(view: View) {
        ViewAnimator.animate(view).alpha(1f, 0f).duration(300).start();
        // Handler() with no Looper argument binds to the calling thread's Looper, so this must be
        // called from a thread that has one, such as the main thread.
        Handler().postDelayed({
            // Runs 310 ms after a 300 ms fade, so the view leaves the layout only after it has
            // fully faded out.
            view.visibility = View.GONE
        }, 310)
    }

    fun hideViewAlphaA(view: View) {
        ViewAnimator.animate(view).alpha(1f, 0f).duration(200).start();
        // Here the delay equals the 200 ms fade, so GONE may be applied at about the same moment
        // the animation ends.
        Handler().postDelayed({
            view.visibility = View.GONE
        }, 200)
    }

    /**
     * The first two views fade out over 300 ms and are then set to GONE, while the last two become
     * visible and fade in at the same time.
     */
    fun showTabItem(view1: View, view2: View, view3: View, view4: View) {
        hideViewAlpha(view1);
        hideViewAlpha(view2)
        startViewAlpha(view3)
        startViewAlpha(view4)
    }

    fun savePrefsPre(context: Context) {
        val sharedPreferences =
            context.getSharedPreferences(FOLDER_INTRO_TOUCH, Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but the in-memory value is updated at once, so a
        // later isStart call in the same process returns true.
        sharedPreferences.edit().putBoolean(FOLDER_INTRO_TOUCH, true).apply();
    }

    fun isStart(context: Context): Boolean {
        val sharedPreferences =
            context.getSharedPreferences(FOLDER_INTRO_TOUCH, Context.MODE_PRIVATE);
        // Returns false until savePrefsPre has run at least once for this app's data.
        return sharedPreferences.getBoolean(FOLDER_INTRO_TOUCH, false);
    }

    fun setColorSelect(
        imageSelect: ImageView, textSelect: TextView, imageUnSelect1: ImageView, textUnSelect1: TextView,
        imageUnSelect2: ImageView, textUnSelect2: TextView, imageUnSelect3: ImageView, textUnSelect3: TextView,
        context: Context
    ) {
        // Only the first icon and label pair receives the accent color, and the three remaining
        // pairs are set to white.
        imageSelect.setColorFilter(context.resources.getColor(R.color.c_pip_FF9F95))
        textSelect.setTextColor(context.resources.getColor(R.color.c_pip_FF9F95))
        imageUnSelect1.setColorFilter(context.resources.getColor(R.color.c_pip_white))
        textUnSelect1.setTextColor(context.resources.getColor(R.color.c_pip_white))
        imageUnSelect2.setColorFilter(context.resources.getColor(R.color.c_pip_white))
        textUnSelect2.setTextColor(context.resources.getColor(R.color.c_pip_white))
        textUnSelect3.setTextColor(context.resources.getColor(R.color.c_pip_white))
        imageUnSelect3.setColorFilter(context.resources.getColor(R.color.c_pip_white))
    }

    fun setColorUnSelect(
        imageSelect: ImageView, textSelect: TextView, imageUnSelect1: ImageView, textUnSelect1: TextView,
        imageUnSelect2: ImageView, textUnSelect2: TextView, imageUnSelect3: ImageView, textUnSelect3: TextView,
        context: Context
    ) {
        // Every pair, including the one passed as selected, is reset to white.
        imageSelect.setColorFilter(context.resources.getColor(R.color.c_pip_white))
        textSelect.setTextColor(context.resources.getColor(R.color.c_pip_white))
        imageUnSelect1.setColorFilter(context.resources.getColor(R.color.c_pip_white))
        textUnSelect1.setTextColor(context.resources.getColor(R.color.c_pip_white))
        imageUnSelect2.setColorFilter(context.resources.getColor(R.color.c_pip_white))
        textUnSelect2.setTextColor(context.resources.getColor(R.color.c_pip_white))
        imageUnSelect3.setColorFilter(context.resources.getColor(R.color.c_pip_white))
        textUnSelect3.setTextColor(context.resources.getColor(R.color.c_pip_white))
    }

    fun setColorSelect(tv1: TextView, tv2: TextView, tv3: TextView, tv4: TextView, context: Context) {
        // The first two labels receive the accent color and the last two are set to white.
        tv1.setTextColor(context.resources.getColor(R.color.c_pip_FF9F95))
        tv2.setTextColor(context.resources.getColor(R.color.c_pip_FF9F95))
        tv3.setTextColor(context.resources.getColor(R.color.c_pip_white))
        tv4.setTextColor(context.resources.getColor(R.color.c_pip_white))
    }

    fun setColorSelect(
        tv1: TextView, tv2: TextView, tv3: TextView, tv4: TextView, context: Context, tv5: ImageView
    ) {
        tv1.setTextColor(context.resources.getColor(R.color.c_pip_FF9F95))
        tv2.setTextColor(context.resources.getColor(R.color.c_pip_FF9F95))
        tv3.setTextColor(context.resources.getColor(R.color.c_pip_white))
        tv4.setTextColor(context.resources.getColor(R.color.c_pip_white))
        // The extra image is always tinted white, whatever the labels receive.
        tv5.setColorFilter(context.resources.getColor(R.color.c_pip_white))
    }

    fun setColorSelectOverlay(tv1: TextView, tv2: TextView, tv3: TextView, tv4: TextView, context: Context) {
        // All four labels are set to white here, with none highlighted.
        tv1.setTextColor(context.resources.getColor(R.color.c_pip_white))
        tv2.setTextColor(context.resources.getColor(R.color.c_pip_white))
        tv3.setTextColor(context.resources.getColor(R.color.c_pip_white))
        tv4.setTextColor(context.resources.getColor(R.color.c_pip_white))
    }

    fun setColorFilter(
        view: ImageView, isSelect: Boolean, context: Context, image: Int, imageSelect: Int
    ) {
        // No tint is applied here; the selection state only chooses which drawable resource id
        // Glide loads into the view.
        if (isSelect) {
            Glide.with(context).load(
                imageSelect
            ).into(view)
        } else {
            Glide.with(context).load(
                image
            ).into(view)
        }
    }

    fun getMode(mode: String): PorterDuff.Mode {
        // The more specific DST_* and SRC_* names are checked before the bare prefixes
        if (mode.contains("ADD")) {
            return PorterDuff.Mode.ADD
        } else if (mode.contains("CLEAR")) {
            return PorterDuff.Mode.CLEAR
        } else if (mode.contains("DARKEN")) {
            return PorterDuff.Mode.DARKEN
        } else if (mode.contains("DST_ATOP")) {
            return PorterDuff.Mode.DST_ATOP
        } else if (mode.contains("DST_IN")) {
            return PorterDuff.Mode.DST_IN
        } else if (mode.contains("DST_OUT")) {
            return PorterDuff.Mode.DST_OUT
        } else if (mode.contains("DST_OVER")) {
            return PorterDuff.Mode.DST_OVER
        } else if (mode.contains("DST")) {
            return PorterDuff.Mode.DST
        } else if (mode.contains("LIGHTEN")) {
            return PorterDuff.Mode.LIGHTEN
        } else if (mode.contains("MULTIPLY")) {
            return PorterDuff.Mode.MULTIPLY
        } else if (mode.contains("OVERLAY")) {
            return PorterDuff.Mode.OVERLAY
        } else if (mode.contains("OVERLAY")) {
            return PorterDuff.Mode.OVERLAY
        } else if (mode.contains("SCREEN")) {
            return PorterDuff.Mode.SCREEN
        } else if (mode.contains("SRC_ATOP")) {
            return PorterDuff.Mode.SRC_ATOP
        } else if (mode.contains("SRC_IN")) {
            return PorterDuff.Mode.SRC_IN
        } else if (mode.contains("SRC_OUT")) {
            return PorterDuff.Mode.SRC_OUT
        } else if (mode.contains("SRC_OVER")) {
            return PorterDuff.Mode.SRC_OVER
        } else if (mode.contains("SRC")) {
            return PorterDuff.Mode.SRC
        } else {
            // Any string that matches none of the names above, including "XOR" itself and
            // lowercase input, resolves to XOR.
            return PorterDuff.Mode.XOR
        }
    }
}
