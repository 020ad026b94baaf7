/*
 * Stateless helpers for the story module: they check connectivity, give press feedback, read a
 * drawable's opacity, size a view, make directories and debounce clicks. No function keeps state
 * between calls. The view helpers act only on the view passed in, and the animation and the
 * debounce finish after the call has returned.
 */
package g3.modulestory.utils

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View

import java.io.File

object StoryUtils {
    /**
     * Returns true when a Wi-Fi or mobile network is connected.
     */
    fun haveNetworkConnection(ctx: Context): Boolean {
        var haveConnectWifi = false
        var haveConnectMobile = false
        // Any exception, such as a missing network-state permission, is printed, and the flags
        // keep whatever they already held. The result is then false unless a match was found
        // before the failure.
        try {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo: Array<NetworkInfo> = cm.allNetworkInfo
            for (ni in netInfo) {
                // Type names are matched ignoring case, and only a connected network sets a flag.
                // One connected Wi-Fi or mobile network is enough to return true.
                if (ni.typeName.equals("WIFI", ignoreCase = true)) if (ni.isConnected) haveConnectWifi =
                    true
                if (ni.typeName.equals("MOBILE", ignoreCase = true)) if (ni.isConnected) haveConnectMobile =
                    true
            }
        } catch (e: java.lang.Exception) {
            System.err.println(e.toString())
        }
        return haveConnectWifi || haveConnectMobile
    }

    /**
     * Plays a short press-down-and-back scale animation on the view.
     */
    fun scale(view: View) {
        // The view shrinks to 95% over 100 ms, then the end action grows it back to 100% over
        // another 100 ms, about 200 ms in all. Alpha stays at full throughout.
        view.animate().scaleX(0.95f).scaleY(0.95f).alpha(1f).setDuration(100)
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).alpha(1f)
                    .setDuration(100)
                    .withEndAction {
                        // noop

                    }
            }
    }

    fun getAlphaCompat(drawable: Drawable?): Int {
        if (drawable is ColorDrawable) {
            // ColorDrawable holds an ARGB int, so shifting right by 24 leaves only the alpha byte;
            // for example, 0x80FF0000 gives 0x80, which is 128.
            return drawable.color ushr 24
        }
        if (drawable is BitmapDrawable) {
            return drawable.paint.alpha
        }
        if (drawable is RotateDrawable) {
            // Rotate and scale wrappers report the alpha of their inner drawable, recursing
            // through any depth of nesting. A wrapper with no inner drawable passes null and gets
            // 255.
            return getAlphaCompat(
                drawable.drawable
            )
        }
        if (drawable is ScaleDrawable) {
            return getAlphaCompat(
                drawable.drawable
            )
        }
        // These types, any other type, and null are all reported as fully opaque.
        if (drawable is ClipDrawable || drawable is ShapeDrawable || drawable is DrawableContainer || drawable is GradientDrawable) {
            return 255
        }
        return 255
    }

    /**
     * Sets the view's layout width and height in pixels.
     */
    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        // The view's existing LayoutParams are changed in place, so the view must already have
        // layout params.
        val params = view.layoutParams
        params.width = width
        params.height = height
    }

    fun createFolder(dir: String) {
        val f = File(dir)
        // mkdirs also creates missing parent folders. Nothing is done if the path already exists,
        // even when it is a plain file.
        if (!f.exists()) {
            f.mkdirs()
        }
    }

    /**
     * Disables the view and enables it again after [milli] milliseconds
     * to block fast repeated clicks.
     */

    fun blockFastClick(view: View, milli: Long) {
        view.isEnabled = false
        // The view becomes clickable again milli ms later, through a runnable posted on the view
        // itself.
        view.postDelayed({
            view.isEnabled = true
        }, milli)
    }

}
