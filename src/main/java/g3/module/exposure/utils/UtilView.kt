/*
 * Collects helpers used across the exposure screens: dp-to-pixel conversion, show and hide
 * animations built on ViewAnimator, capture of a layout into a bitmap for saving, two one-time
 * intro flags in SharedPreferences, and the storage permissions for the running API level. It also
 * holds one process-wide list of background data, which starts empty and is not touched by any
 * code in this object.
 */
package g3.module.exposure.utils

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout

import com.github.florent37.viewanimator.ViewAnimator

import g3.lib.doubleexposure.data.entities.BackgroundData
import g3.module.exposure.data.SaveDrawingTask
import g3.module.exposure.ui.DoubleExposureActivity

import java.util.ArrayList

object UtilView {

    var lisDataFilterBG: ArrayList<BackgroundData> = arrayListOf()

    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // DENSITY_DEFAULT is 160, so 10 dp on a 480 dpi screen gives 10 × 480 / 160 = 30 px.
        // Converting densityDpi to a float first keeps fractions, such as 420 / 160 = 2.625.
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun hideView(view: View) {
        // dp() makes the 500 a dp value, so the view slides down 500 dp while it fades out.
        ViewAnimator.animate(view).dp().translationY(0f, 500f).alpha(1f, 0f)
            .duration(300).start()
        // GONE is set as the 300 ms animation ends, which removes the view from layout. Handler()
        // posts to the calling thread's looper, so the call must come from a looper thread such as
        // the UI thread.
        Handler().postDelayed({ view.visibility = View.GONE }, 300)
    }

    fun startView(view: View) {
        view.visibility = View.VISIBLE
        // Set before animating so the view does not show at its final position for a frame.
        // Without dp() the 2000 is in pixels.
        view.translationY = 2000f
        ViewAnimator
            .animate(view)
            .translationY(2000f, 0f)
            .duration(200)
            .start()
    }

    fun startViewAlpha(view: View) {
        view.visibility = View.VISIBLE
        ViewAnimator
            .animate(view)
            .alpha(0f, 1f)
            .duration(300)
            .start()
    }

    fun hideViewAlpha(view: View) {
        ViewAnimator
            .animate(view)
            .alpha(1f, 0f)
            .duration(300)
            .start()
        // Hiding waits 400 ms, which is 100 ms past the end of the fade.
        Handler().postDelayed({ view.visibility = View.GONE }, 400)
    }

    fun saveFile(rlDraw: RelativeLayout, activity: DoubleExposureActivity) {
        rlDraw.isDrawingCacheEnabled = true
        // The drawing cache holds the rendered layout only while it is enabled, so the bitmap is
        // built before caching is turned off. Saving then happens in SaveDrawingTask.
        val bitmap = Bitmap.createBitmap(rlDraw.drawingCache)
        rlDraw.isDrawingCacheEnabled = false
        SaveDrawingTask(activity).execute(bitmap)
    }

    fun startViewIcon(view: View) {
        view.visibility = View.VISIBLE
        view.translationY = 500f
        ViewAnimator
            .animate(view)
            .translationY(500f, 0f)
            .alpha(0f, 1f)
            .duration(300)
            .start()
    }

    fun scale(view: View) {
        // Shrinks the view to 90% in 100 ms and then restores full size in another 100 ms, with
        // alpha kept at 1.
        view.animate().scaleX(0.9f).scaleY(0.9f).alpha(1f).setDuration(100)
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(100)
                    .withEndAction {
                    }
            }


    }

    fun savePrefsPre(context: Context) {
        // Each intro flag has its own preferences file, keyed by the same name. apply writes in
        // the background, and isStart returns false until this method has run once.
        val editor =
            context.getSharedPreferences("intro_touch", Context.MODE_PRIVATE).edit()
        editor.putBoolean("intro_touch", true)
        editor.apply()
    }

    fun isStart(context: Context): Boolean {
        val read = context.getSharedPreferences("intro_touch", Context.MODE_PRIVATE)
        return read.getBoolean("intro_touch", false)
    }
    fun savePrefsOver(context: Context) {
        val editor =
            context.getSharedPreferences("intro_over", Context.MODE_PRIVATE).edit()
        // Same scheme as the touch intro flag; isStartOVER reads it back and returns false until
        // it is set.
        editor.putBoolean("intro_over", true)
        editor.apply()
    }

    fun isStartOVER(context: Context): Boolean {
        val read = context.getSharedPreferences("intro_over", Context.MODE_PRIVATE)
        return read.getBoolean("intro_over", false)
    }

    /**
     * Chosen once when the object initializes: API 33 and above use READ_MEDIA_IMAGES, and lower
     * levels ask for read and write external storage.
     */
    val PERMISSIONS:Array<String> = if(Build.VERSION.SDK_INT>32){
        arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    }else{
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

}
