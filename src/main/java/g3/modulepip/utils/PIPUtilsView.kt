/*
 * Stateless view and media helpers. They pick storage permissions by SDK level, resize views,
 * check networks, and load bitmaps through Glide with one shared placeholder and a fade. They also
 * run short view animations, throttle clicks, save a bitmap as a private JPEG, and read a
 * drawable's alpha or a PorterDuff mode from a name. Each helper stands alone, and PERMISSIONS is
 * the only stored value.
 */
package g3.modulepip.utils

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.PorterDuff.Mode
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
import android.os.Build
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget

import g3.modulepip.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

object PIPUtilsView {

    /**
     * SDK 33 and above ask only for READ_MEDIA_IMAGES, while SDK 32 and below ask for both
     * external storage permissions.
     */
    val PERMISSIONS = if (Build.VERSION.SDK_INT > 32) arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES
    )
    else arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /*****
     * set view size
     ***** */
    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        // The view must already have layout params. Reassigning the mutated params, rather than
        // only editing them, is what makes the view request a new layout.
        view.layoutParams = view.layoutParams.apply {
            this.width = width
            this.height = height
        }
    }

    /**
     * Hàm check connect network
     *
     * @param ctx
     * @return true nếu có kết nối
     */
    fun haveNetworkConnection(ctx: Context): Boolean {
        var haveConnectedWifi = false
        var haveConnectedMobile = false
        try {
            val cm =
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.allNetworkInfo
            // The result is true if any entry typed WIFI or MOBILE is connected. Other network
            // types never count, whatever their state.
            for (ni in netInfo) {
                if (ni.typeName.equals("WIFI", ignoreCase = true)) if (ni.isConnected) haveConnectedWifi =
                    true
                if (ni.typeName.equals("MOBILE", ignoreCase = true)) if (ni.isConnected) haveConnectedMobile =
                    true
            }
        } catch (ex: Exception) {
            // The exception is only logged. Flags set before it are kept, so the result reflects
            // only the networks scanned up to that point.
            System.err.println(ex.toString())
        }
        return haveConnectedWifi || haveConnectedMobile
    }

    /**
     * Hàm load hình ảnh có observe
     */
    fun loadBitmapOrigin(context: Context, path: String, onSuccess: (Bitmap) -> Unit) {

        // One drawable serves as loading placeholder, null-model fallback and error image. ALL
        // caches both the source data and the decoded result on disk.
        val options =
            RequestOptions().placeholder(R.drawable.pip_no_image_pic_photo_lib).fallback(
                    R.drawable.pip_no_image_pic_photo_lib
                ).error(R.drawable.pip_no_image_pic_photo_lib)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

        Glide.with(context)
            .asBitmap()
            .load(path)
            .apply(options)
            .transition(
                GenericTransitionOptions.with(R.anim.pip_anim_fade_in)
            )
            .into(object : SimpleTarget<Bitmap>() {
                // This only defers to the base class, so onSuccess is never called on failure and
                // the caller gets no signal.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                ) {
                    // A SimpleTarget built without a size requests the original dimensions, so the
                    // bitmap is not scaled down to any view.
                    onSuccess(resource)
                }
            })
    }

    fun loadImage(context: Context, path: String, img: ImageView) {

        val options =
            RequestOptions().placeholder(R.drawable.pip_no_image_pic_photo_lib).fallback(
                    R.drawable.pip_no_image_pic_photo_lib
                ).error(R.drawable.pip_no_image_pic_photo_lib)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

        // Unlike loadBitmapOrigin, Glide here sizes the request to the ImageView and replaces any
        // earlier load bound to that view.
        Glide.with(context)
            .asBitmap()
            .load(path)
            .apply(options)
            .transition(
                GenericTransitionOptions.with(R.anim.pip_anim_fade_in)
            )
            .into(img)
    }

    /*****
     * check language vn
     ***** */
    fun isLocaleVn(): Boolean {
        // Only the language code is compared, so vi-VN and plain vi both match, and the region is
        // ignored.
        val language: String = Locale.getDefault().language
        return language.equals("vi", ignoreCase = true)
    }

    /*****
     * scale view anim
     ***** */
    fun scale(view: View) {
        // The view shrinks to 95% over 100 ms, then the end action restores full size over another
        // 100 ms, about 200 ms in all. Alpha is forced to 1 in both steps.
        view.animate().scaleX(0.95f).scaleY(0.95f).alpha(1.0f)
            .setDuration(100L)
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).alpha(1.0f)
                    .setDuration(100L).withEndAction { }
            }
    }

    /*****
     * fade view in: from transparent to opaque over duration ms, after delay ms
     ***** */
    fun setAnimationAlpha(view: View, delay: Long, duration: Long) {
        // Setting alpha to 0 first keeps the view invisible during the delay. It becomes fully
        // opaque after delay plus duration, e.g. 200 + 300 = 500 ms.
        view.alpha = 0f
        view.animate().alpha(1.0f).setStartDelay(delay).setDuration(duration)
    }

    /*****
     * block quick click
     ***** */
    fun blockFastClick(view: View, milli: Long) {
        // A disabled view delivers no clicks, so taps are dropped until the posted action
        // re-enables it after milli ms.
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, milli)
    }

    /*****
     * save bitmap to internal storage
     ***** */
    fun saveImageToInternalStorage(mContext: Context?, bitmap: Bitmap): String {
        // The millisecond timestamp gives each save a distinct name of the form
        // temp_pip<millis>.jpg.
        val mImageName = "temp_pip" + System.currentTimeMillis() + ".jpg"

        // Path to the internal directory:
        val contextWrapper = ContextWrapper(mContext)
        // getDir creates the directory if it is absent, and MODE_PRIVATE keeps it readable only by
        // this app.
        val directory: File = contextWrapper.getDir(
            "PIP_Images",
            Context.MODE_PRIVATE
        )

        // Clear file cache
        directory.listFiles()!!.forEach {
            // Every earlier file is deleted first, so only the newest image remains and paths
            // returned by previous calls no longer exist.
            it.delete()
        }

        val file = File(directory, mImageName)

        try {
            // The file is opened to overwrite rather than append. The bitmap is then written as
            // JPEG at quality 100, the highest setting.
            val fos = FileOutputStream(file, false)

            // Use the compress method on the Bitmap object to write image to
            // the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)

            // Writing the bitmap to the output stream
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            // On an IOException the path is still returned, even though the file may be missing or
            // only partly written.
            e.printStackTrace()
        }

        // Return the saved image path
        return file.absolutePath
    }

    /**
     * Return the current alpha value for the provided drawable object.
     *
     * @param drawable The drawable to inspect.
     * @return The alpha value of the drawable.
     */
    fun getAlphaCompat(drawable: Drawable?): Int {
        // A null argument matches no branch and yields 255. ushr rather than shr keeps the result
        // within 0–255 when the alpha byte sets the sign bit, e.g. 0x80FF0000 gives 128.
        if (drawable is ColorDrawable) {
            // The alpha is stored in the top 8 bits of the color.
            val color = drawable.color
            return color ushr 24
        } else if (drawable is BitmapDrawable) {
            val paint = drawable.paint
            return paint.alpha
        } else if (drawable is RotateDrawable) {
            val rotate = drawable
            // Wrappers are unwrapped recursively, and a null inner drawable ends at 255.
            return getAlphaCompat(rotate.drawable)
        } else if (drawable is ScaleDrawable) {
            val scale = drawable
            return getAlphaCompat(scale.drawable)
        } else if (drawable is ClipDrawable) {
        } else if (drawable is ShapeDrawable) {
        } else if (drawable is DrawableContainer) {
        } else if (drawable is GradientDrawable) {
        }

        // Fall back to fully opaque.
        return 255
    }

    /**
     * Return the PorterDuff mode whose name is contained in the given string.
     *
     * @param mode The mode name to look up.
     * @return The matching mode, or XOR if none matches.
     */
    fun getMode(mode: String): Mode {
        // Matching is by substring in this order and is case-sensitive, so each longer name is
        // tested before any name it contains. DST_ATOP, DST_IN, DST_OUT and DST_OVER come before
        // DST, and the SRC_ names come before SRC, so "SRC_IN" yields SRC_IN and not SRC. A
        // lowercase name such as "src_in" matches nothing.
        if (mode.contains("ADD")) {
            return Mode.ADD
        } else if (mode.contains("CLEAR")) {
            return Mode.CLEAR
        } else if (mode.contains("DARKEN")) {
            return Mode.DARKEN
        } else if (mode.contains("DST_ATOP")) {
            return Mode.DST_ATOP
        } else if (mode.contains("DST_IN")) {
            return Mode.DST_IN
        } else if (mode.contains("DST_OUT")) {
            return Mode.DST_OUT
        } else if (mode.contains("DST_OVER")) {
            return Mode.DST_OVER
        } else if (mode.contains("DST")) {
            return Mode.DST
        } else if (mode.contains("LIGHTEN")) {
            return Mode.LIGHTEN
        } else if (mode.contains("MULTIPLY")) {
            return Mode.MULTIPLY
        } else if (mode.contains("OVERLAY")) {
            return Mode.OVERLAY
        } else if (mode.contains("OVERLAY")) {
            return Mode.OVERLAY
        } else if (mode.contains("SCREEN")) {
            return Mode.SCREEN
        } else if (mode.contains("SRC_ATOP")) {
            return Mode.SRC_ATOP
        } else if (mode.contains("SRC_IN")) {
            return Mode.SRC_IN
        } else if (mode.contains("SRC_OUT")) {
            return Mode.SRC_OUT
        } else if (mode.contains("SRC_OVER")) {
            return Mode.SRC_OVER
        } else if (mode.contains("SRC")) {
            return Mode.SRC
        }
        // Unknown names, lowercase names and "XOR" itself all end here, so callers cannot tell a
        // real XOR request from a failed lookup.
        return Mode.XOR
    }
}
