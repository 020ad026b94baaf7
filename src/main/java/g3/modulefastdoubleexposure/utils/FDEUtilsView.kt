package g3.modulefastdoubleexposure.utils

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File
import java.io.FileOutputStream

object FDEUtilsView {

    /**
     * API 33 and above reads images through READ_MEDIA_IMAGES; older versions need the storage pair.
     */
    val PERMISSIONS = if (Build.VERSION.SDK_INT > 32) arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES
    )
    else arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Loads the photo at path as a bitmap; on failure onSuccess is never called.
     */
    fun loadBitmapOrigin(context: Context, path: String, onSuccess: (Bitmap) -> Unit) {
        Glide.with(context)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onSuccess(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Shrinks the view to 95% and back, 100 ms each way.
     */
    fun scale(view: View) {
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100L)
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100L)
            }
    }

    /**
     * Draws the view as it is laid out now into a bitmap of its size.
     */
    fun takeScreenshotOfView(context: Context, view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Writes the bitmap as a JPEG into the app's private FDE_Images folder, after deleting the
     * earlier ones, and returns its path, or "" when it could not be written.
     */
    fun saveImageToInternalStorage(context: Context, bitmap: Bitmap): String {
        val directory = ContextWrapper(context).getDir("FDE_Images", Context.MODE_PRIVATE)
        directory.listFiles()?.forEach { it.delete() }
        val file = File(directory, "temp_fde" + System.currentTimeMillis() + ".jpg")
        return try {
            FileOutputStream(file, false).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
