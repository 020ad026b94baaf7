package g3.module.modulesky.utils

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
import java.io.OutputStream

object UtilsViewSky1 {


    fun scale(view: View) {
        // Shrinks to 95% over 100 ms, then restores to full size over another 100 ms.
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

    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        // Only the existing params are mutated, so the new size appears on the view's next layout
        // pass.
        val param = view.layoutParams
        param.width = width
        param.height = height
    }

    /**
     * Disables the view for milli ms. The re-enable is posted to the view's own message queue.
     */
    fun blockFastClick(view: View, milli: Long) {
        view.isEnabled = false
        view.postDelayed({
            view.isEnabled = true
        }, milli)
    }

    fun saveImageToInternalStorage(mContext: Context?, bitmap: Bitmap): String {
        val fileName = "temp_pip" + System.currentTimeMillis() + ".jpg"
        val cw = ContextWrapper(mContext)
        val directory = cw.getDir("PIP_Images", Context.MODE_PRIVATE)
        // Every file already in PIP_Images is deleted first, so only the newest image remains. The
        // timestamped name still differs on each call.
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
        // The path is returned even if the write threw an IOException.
        return mypath.absolutePath
    }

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
