/*
 * Holds stateless helpers for brush screens: colour pairs for text, Glide image swaps, fade-in and
 * fade-out visibility changes, a reload counter kept in shared preferences, image URL building,
 * and reading a Uri extra from an Intent. BrushFactory uses the counter pair getTime and
 * setTime to decide when to refetch.
 */
package g3.module.brush.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import g3.module.brush.R

import kotlin.jvm.JvmStatic

object UtilsViewBrush {
    fun updateColor(txt1: TextView, txt2: TextView, context: Context) {
        txt1.setTextColor(context.resources.getColor(R.color.color_B97AE7))
        txt2.setTextColor(context.resources.getColor(R.color.colorBackground))
    }
    fun gifUpdateColor(txt1: TextView, txt2: TextView, context: Context) {
        txt1.setTextColor(context.resources.getColor(R.color.c_871CB5))
        txt2.setTextColor(context.resources.getColor(R.color.c_AD97B7))
    }
    fun setColorFilter(img1: ImageView, check: Boolean, context : Context, img2Int : Int, img3Int : Int) {
        if (check) {
            // A true check shows img3Int, and false shows img2Int.
            Glide.with(context).load(img3Int).into(img1)
        } else {
            Glide.with(context).load(img2Int).into(img1)
        }
    }
    fun startView(view: View, isLlBottomStatusCategories: Boolean) {
        // True hides the view and false shows it. Each branch acts only from the opposite state,
        // so repeat calls do nothing.
        if (isLlBottomStatusCategories) {
            if (view.visibility == View.VISIBLE) {
                val makeOut = AlphaAnimation(1.0f, 0.0f)
                makeOut.duration = 200
                view.startAnimation(makeOut)
                view.visibility = View.GONE
            }
        } else {
            if (view.visibility == View.GONE) {
                val makeOut = AlphaAnimation(0.0f, 1.0f)
                makeOut.duration = 200
                view.startAnimation(makeOut)
                view.visibility = View.VISIBLE
            }
        }
    }
    fun goneView(view: View) {
        if (view.visibility == View.VISIBLE) {
            val makeOut = AlphaAnimation(1.0f, 0.0f)
            makeOut.duration = 1800
            view.startAnimation(makeOut)
            // Handler() with no argument uses the calling thread's Looper. The view stays VISIBLE
            // during the 1800 ms fade, so a second call within that window starts another fade.
            Handler().postDelayed({
                view.visibility = View.GONE
            }, 1800)
        }
    }
    fun goneSize(view: View) {
        if (view.visibility == View.VISIBLE) {
            val makeOut = AlphaAnimation(1.0f, 0.0f)
            makeOut.duration = 200
            view.startAnimation(makeOut)
            view.visibility = View.GONE
        }
    }
    fun showSize(view: View) {
        if (view.visibility == View.GONE) {
            // Fades in from 0.3 alpha rather than from fully transparent.
            val makeOut = AlphaAnimation(0.3f, 1.0f)
            makeOut.duration = 400
            view.startAnimation(makeOut)
            view.visibility = View.VISIBLE
        }
    }
    fun getTime(context: Context): Int? {
        // Mode 0 is MODE_PRIVATE. With no stored value this returns 0, which BrushFactory treats
        // as no data yet.
        return context.getSharedPreferences("cache_time_brush", 0)
            .getInt("key_time_brush", 0)
    }
    fun setTime(context: Context, time: Int) {
        val editor = context.getSharedPreferences("cache_time_brush", 0).edit()
        editor.putInt("key_time_brush", time)
        editor.apply()
    }
    fun getLinkImage(folder: String, nameIcon: String, startLink: String, root_folder : String): String {
        // %2F is an encoded slash, so root_folder, folder and nameIcon join into one path segment
        // after startLink, followed by a fixed query string.
        return startLink + root_folder + "%2F" + folder + "%2F" + nameIcon + "?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    }
    /**
     * Returns null when data is null or has no PATH_INTENT_BRUSH extra; JvmStatic lets Java call
     * it as a static method.
     */
    @JvmStatic
    fun getUri(data: Intent?): Uri? {
        return data?.getParcelableExtra("PATH_INTENT_BRUSH")
    }
}
