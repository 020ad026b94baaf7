/*
 * Helpers for views and images: they tint icons and labels between a highlight colour and a grey,
 * run fade, slide and scale animations, convert dp to pixels, keep a one-time flag in
 * SharedPreferences, map strings to PorterDuff modes, and resize, save and read the alpha of
 * images and drawables. Most helpers take the Context they need as a parameter. The hide helpers
 * pair a ViewAnimator fade with a Handler post that sets GONE once the fade is over. Because they
 * build Handler on the calling thread's Looper, they must run on a thread that has one, normally
 * the main thread.
 */
package g3.module.modulesky.utils

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator

import g3.module.modulesky.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object UtilsViewSky {
    /**
     * Serves both as the SharedPreferences file name and as the boolean key inside that file, as
     * savePrefsPre and isStart both use it twice.
     */
    const val FOLDER_INTRO_TOUCH = "FOLDER_INTRO_TOUCH_PORTRAIT"
    var listColorItem: ArrayList<Int>? = null
    /**
     * Gives the first image/text pair color_sky_select and the other three pairs the grey
     * color_95A0A9, so exactly one of four tab entries looks selected.
     */
    fun setColorSelect(
        imageSelect: ImageView, textSelect: TextView,
        imageUnSelect1: ImageView, textUnSelect1: TextView,
        imageUnSelect2: ImageView, textUnSelect2: TextView,
        imageUnSelect3: ImageView, textUnSelect3: TextView,
        context: Context
    ) {
        imageSelect.setColorFilter(context.resources.getColor(R.color.color_sky_select))
        textSelect.setTextColor(context.resources.getColor(R.color.color_sky_select))
        imageUnSelect1.setColorFilter(context.resources.getColor(R.color.color_95A0A9))
        textUnSelect1.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        imageUnSelect2.setColorFilter(context.resources.getColor(R.color.color_95A0A9))
        textUnSelect2.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        textUnSelect3.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        imageUnSelect3.setColorFilter(context.resources.getColor(R.color.color_95A0A9))
    }

    /**
     * Loads one of two drawable resource ids into the view through Glide and applies no tint:
     * isReview true shows imageSelect, false shows image.
     */
    fun setColorFilter(
        view: ImageView,
        isReview: Boolean,
        context: Context,
        image: Int,
        imageSelect: Int
    ) {
        if (isReview) {
            Glide.with(context)
                .load(imageSelect)
                .into(view)
        } else {
            Glide.with(context)
                .load(image)
                .into(view)
        }
    }

    /**
     * Highlights the first two labels and greys the last two.
     */
    fun setColorSelect(
        tv1: TextView, tv2: TextView,
        tv3: TextView, tv4: TextView, context: Context
    ) {
        tv1.setTextColor(context.resources.getColor(R.color.color_sky_select))
        tv2.setTextColor(context.resources.getColor(R.color.color_sky_select))
        tv3.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tv4.setTextColor(context.resources.getColor(R.color.color_95A0A9))
    }

    fun setColorSelect(
        tv1: TextView, tv2: TextView,
        tv3: TextView, tv4: TextView, context: Context, tv5: ImageView
    ) {
        tv1.setTextColor(context.resources.getColor(R.color.color_sky_select))
        tv2.setTextColor(context.resources.getColor(R.color.color_sky_select))
        tv3.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tv4.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        // Only this overload touches an ImageView, tinting it grey alongside tv3 and tv4.
        tv5.setColorFilter(context.resources.getColor(R.color.color_95A0A9))
    }

    /**
     * Greys all four labels, so none looks highlighted.
     */
    fun setColorSelectOverlay(
        tv1: TextView, tv2: TextView,
        tv3: TextView, tv4: TextView, context: Context
    ) {
        tv1.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tv2.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tv3.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tv4.setTextColor(context.resources.getColor(R.color.color_95A0A9))
    }

    /**
     * Takes the same eight views as the first setColorSelect, but every image and label gets the
     * grey tint, which clears any highlight.
     */
    fun setColorUnSelect(
        imageSelect: ImageView, textSelect: TextView,
        imageUnSelect1: ImageView, textUnSelect1: TextView,
        imageUnSelect2: ImageView, textUnSelect2: TextView,
        imageUnSelect3: ImageView, textUnSelect3: TextView,
        context: Context
    ) {
        imageSelect.setColorFilter(context.resources.getColor(R.color.color_95A0A9))
        textSelect.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        imageUnSelect1.setColorFilter(context.resources.getColor(R.color.color_95A0A9))
        textUnSelect1.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        imageUnSelect2.setColorFilter(context.resources.getColor(R.color.color_95A0A9))
        textUnSelect2.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        imageUnSelect3.setColorFilter(context.resources.getColor(R.color.color_95A0A9))
        textUnSelect3.setTextColor(context.resources.getColor(R.color.color_95A0A9))
    }


    /**
     * Scales by densityDpi over DENSITY_DEFAULT (160): on a 480 dpi screen, 16 dp becomes 16 * 3 =
     * 48 px. JvmStatic lets Java callers call it without going through INSTANCE.
     */
    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }


    /**
     * Sets VISIBLE before the 400 ms fade-in starts, because a GONE or INVISIBLE view would not
     * show the animation.
     */
    fun startViewAlpha(view: View) {
        view.visibility = View.VISIBLE
        ViewAnimator
            .animate(view)
            .alpha(0f, 1f)
            .duration(400)
            .start()
    }

    /**
     * Like startViewAlpha but lasts 300 ms and adds a translationY step with no values alongside
     * the fade.
     */
    fun startViewTrY(view: View) {
        view.visibility = View.VISIBLE
        ViewAnimator
            .animate(view)
            .alpha(0f, 1f)
            .translationY()
            .duration(300)
            .start()
    }

    /**
     * Fades out over 300 ms, then sets GONE after 310 ms, just after the fade ends, so the view
     * keeps its layout space until it is already invisible.
     */
    fun hideViewAlpha(view: View) {

        ViewAnimator
            .animate(view)
            .alpha(1f, 0f)
            .duration(300)
            .start()
        Handler().postDelayed(Runnable {
            view.visibility = View.GONE
        }, 310)
    }

    /**
     * A shorter variant: the fade lasts 200 ms and the GONE post fires at the same 200 ms, with an
     * error-level log line when it runs.
     */
    fun hideViewAlphaA(view: View) {
        ViewAnimator
            .animate(view)
            .alpha(1f, 0f)
            .duration(200)
            .start()
        Handler().postDelayed(Runnable {
            Log.e("GIOI", "hideViewAlphaA view.visibility = View.GONE")
            view.visibility = View.GONE
        }, 200)
    }


    /**
     * Starts all four animations together: view1 and view2 fade out and end GONE, while view3 and
     * view4 become visible and fade in.
     */
    fun showTabItem(view1: View, view2: View, view3: View, view4: View) {
        hideViewAlpha(view1)
        hideViewAlpha(view2)
        startViewAlpha(view3)
        startViewAlpha(view4)
    }

    /**
     * Stores true under FOLDER_INTRO_TOUCH. Since apply updates the in-memory preferences at once
     * and writes to disk later, isStart sees true right away.
     */
    fun savePrefsPre(context: Context) {
        val editor = context.getSharedPreferences(FOLDER_INTRO_TOUCH, Context.MODE_PRIVATE).edit()
        editor.putBoolean(FOLDER_INTRO_TOUCH, true)
        editor.apply()
    }

    /**
     * Returns false until savePrefsPre has run for this app's data, and true after that.
     */
    fun isStart(context: Context): Boolean {
        val pres = context.getSharedPreferences(FOLDER_INTRO_TOUCH, Context.MODE_PRIVATE)
        return pres.getBoolean(FOLDER_INTRO_TOUCH, false)
    }

    /**
     * Returns the first mode whose name occurs anywhere in the string, testing in the order below.
     * So "Mode.SRC_IN" yields SRC_IN, and because ADD is tested first, any string containing ADD
     * yields ADD.
     */
    fun getMode(mode: String): PorterDuff.Mode {
        var porterDuffMode = PorterDuff.Mode.ADD
        if (mode.contains("ADD")) {
            porterDuffMode = PorterDuff.Mode.ADD
            return porterDuffMode
        }
        if (mode.contains("CLEAR")) {
            porterDuffMode = PorterDuff.Mode.CLEAR
            return porterDuffMode
        }
        if (mode.contains("DARKEN")) {
            porterDuffMode = PorterDuff.Mode.DARKEN
            return porterDuffMode
        }
        if (mode.contains("DST_ATOP")) {
            porterDuffMode = PorterDuff.Mode.DST_ATOP
            return porterDuffMode
        }
        if (mode.contains("DST_IN")) {
            porterDuffMode = PorterDuff.Mode.DST_IN
            return porterDuffMode
        }
        if (mode.contains("DST_OUT")) {
            porterDuffMode = PorterDuff.Mode.DST_OUT
            return porterDuffMode
        }
        if (mode.contains("DST_OVER")) {
            porterDuffMode = PorterDuff.Mode.DST_OVER
            return porterDuffMode
        }
        // plain DST is checked after its longer variants so they stay reachable
        if (mode.contains("DST")) {
            porterDuffMode = PorterDuff.Mode.DST
            return porterDuffMode
        }
        if (mode.contains("LIGHTEN")) {
            porterDuffMode = PorterDuff.Mode.LIGHTEN
            return porterDuffMode
        }
        if (mode.contains("MULTIPLY")) {
            porterDuffMode = PorterDuff.Mode.OVERLAY
            return porterDuffMode
        }
        if (mode.contains("OVERLAY")) {
            porterDuffMode = PorterDuff.Mode.OVERLAY
            return porterDuffMode
        }
        if (mode.contains("OVERLAY")) {
            porterDuffMode = PorterDuff.Mode.OVERLAY
            return porterDuffMode
        }
        if (mode.contains("SCREEN")) {
            porterDuffMode = PorterDuff.Mode.SCREEN
            return porterDuffMode
        }
        if (mode.contains("SRC_ATOP")) {
            porterDuffMode = PorterDuff.Mode.SRC_ATOP
            return porterDuffMode
        }
        if (mode.contains("SRC_IN")) {
            porterDuffMode = PorterDuff.Mode.SRC_IN
            return porterDuffMode
        }
        if (mode.contains("SRC_OUT")) {
            porterDuffMode = PorterDuff.Mode.SRC_OUT
            return porterDuffMode
        }
        if (mode.contains("SRC_OVER")) {
            porterDuffMode = PorterDuff.Mode.SRC_OVER
            return porterDuffMode
        }
        // plain SRC is checked after its longer variants so they stay reachable
        if (mode.contains("SRC")) {
            porterDuffMode = PorterDuff.Mode.SRC
            return porterDuffMode
        }
        // Reached only when none of the tested names occurs in the string.
        return PorterDuff.Mode.XOR
    }

    /**
     * Height comes before width in the parameters. Returns bm itself when it is null or either
     * target size is zero or negative; otherwise each axis is scaled on its own. For example,
     * 200x100 with newWidth 100 and newHeight 100 gives scales 0.5 and 1.0, so the aspect ratio is
     * not kept; true turns on bilinear filtering.
     */
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int) =
        if (bm == null || newHeight <= 0 || newWidth <= 0) bm else {
            val width = bm.width
            val height = bm.height
            val scaleWidth = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            // CREATE A MATRIX FOR THE MANIPULATION
            val matrix = Matrix()
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight)

            // "RECREATE" THE NEW BITMAP
            Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, true
            )
        }

    /**
     * Shrinks the view to 95% over 100 ms, and its end action grows it back to full size over
     * another 100 ms, giving a short press bounce; alpha stays at 1 throughout.
     */
    fun scale(view: View) {
        view.animate()
            .scaleX(0.95f)
            .scaleY(0.95f)
            .alpha(1f)
            .setDuration(100)
            .withEndAction {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(100)
                    .withEndAction {

                    }
            }
    }

    /**
     * Writes the sizes into the view's existing layoutParams object, so the view must already have
     * params; the new size shows up at the next layout pass.
     */
    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        val param = view.layoutParams
        param.width = width
        param.height = height
    }

    /**
     * Disables the view, then re-enables it after milli ms through the view's own message queue,
     * so clicks in between are ignored.
     */
    fun blockFastClick(view: View, milli: Long) {
        view.isEnabled = false
        view.postDelayed({
            view.isEnabled = true
        }, milli)
    }

    /**
     * Empties the private PIP_Images directory before writing, so it holds only the newest image,
     * and the timestamp makes each path new. It writes a JPEG at quality 100 and returns the path
     * even after catching an IOException, in which case the file may be absent or incomplete.
     */
    fun saveImageToInternalStorage(mContext: Context?, bitmap: Bitmap): String {
        val fileName = "temp_pip" + System.currentTimeMillis() + ".jpg"
        val cw = ContextWrapper(mContext)
        val directory = cw.getDir("PIP_Images", Context.MODE_PRIVATE)
        // listFiles returns null when the directory cannot be listed, and the !! then throws.
        directory.listFiles()!!.forEach { it.delete() }
        val mypath = File(directory, fileName)
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(mypath, false)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return mypath.absolutePath
    }

    /**
     * Returns an alpha in 0..255. For ColorDrawable it is the top byte of the ARGB colour, so
     * 0x80FF0000 ushr 24 = 128; for BitmapDrawable it is its paint's alpha. Rotate and scale
     * wrappers recurse into their inner drawable, and every other type, including null, gives 255.
     */
    fun getAlphaCompat(dr: Drawable?): Int {
        return when (dr) {
            is ColorDrawable -> dr.color ushr 24
            is BitmapDrawable -> dr.paint.alpha
            is RotateDrawable -> getAlphaCompat(dr.drawable)
            is ScaleDrawable -> getAlphaCompat(dr.drawable)
            is ClipDrawable -> return 255
            is ShapeDrawable -> return 255
            is DrawableContainer -> return 255
            is GradientDrawable -> return 255
            else -> 255
        }
    }
}
