/*
 * Stateless helpers for Android views and images: a short press animation, pixel resizing through
 * existing layout params, temporary click blocking, saving a bitmap as a JPEG in an app-private
 * folder, and reading a drawable's alpha. Each call works on its own and keeps no state between
 * calls.
 */
package lib.editoremoji.utils

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object UtilsViewSky1 {

    // ---------- scale ----------
    fun scale(view: View) {

        // Each half runs 100 ms, so the view shrinks to 95% and then, from the end action, grows
        // back to full size over about 200 ms in total.
        val duration = (100.toLong())
        view.animate().scaleX(0.95f).scaleY(0.95f).alpha(1.0f).setDuration(duration).withEndAction {
            view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(duration).withEndAction {
            }
        }


    }



    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        // Writes into the params object the view already holds, so the values are in pixels and
        // the MATCH_PARENT or WRAP_CONTENT constants are also accepted.
        val layoutParams = view.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        view.layoutParams = layoutParams
    }


    // ---------- click ----------
    fun blockFastClick(view: View, milli: Long) {
        view.isEnabled = false
        // The view stays disabled for milli milliseconds; re-enabling is posted to the view's own
        // message queue.
        view.postDelayed({
            view.isEnabled = true
        }, milli)
    }

    // ---------- saveImageToInternalStorage ----------
    fun saveImageToInternalStorage(mContext: Context?, bitmap: Bitmap): String {
        val timeStamp = System.currentTimeMillis()
        // The name comes from the current millisecond time, so a timestamp of 12345 gives
        // temp_pip12345.jpg.
        val fileImageName = "temp_pip" + timeStamp + ".jpg"
        val cw = ContextWrapper(mContext)

        // getDir creates the folder if it does not exist yet.
        val directory: File = cw.getDir("PIP_Images", Context.MODE_PRIVATE)
        // delete previously saved files in the folder
        val arr = directory.listFiles()!!
        // Every file already in the folder is deleted first, so only the newest image remains and
        // paths returned by earlier calls stop pointing at files.
        for (file in arr) {
            file.delete()
        }


        // Target file inside the folder
        val mypath = File(directory, fileImageName)
        var fos: FileOutputStream?
        try {
            // Passing false overwrites rather than appends, and quality 100 is the highest JPEG
            // quality; the path is returned whether or not the write succeeded.
            fos = FileOutputStream(mypath, false)
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return mypath.absolutePath
    }



    fun getAlphaCompat(d: Drawable?): Int {
        return if (d is ColorDrawable) {
            // The alpha is the top byte of the ARGB color, so 0x80FF0000 gives 128; wrapper
            // drawables recurse into their inner drawable, and null or any other type counts as
            // fully opaque, 255.
            d.color ushr 24
        } else if (d is BitmapDrawable) {
            d.paint.alpha
        } else if (d is RotateDrawable) {
            getAlphaCompat(d.drawable)
        } else if (d is ScaleDrawable) {
            getAlphaCompat(d.drawable)
        } else if (d is ClipDrawable || d is ShapeDrawable || d is DrawableContainer || d is GradientDrawable) {
            255
        } else {
            255 // default opaque
        }
    }




}
