package g3.dustscratchfilter.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.dustscratchfilter.entities.DataSuccess

import java.util.Locale

/**
 * View and bitmap helpers of the filter screens: screenshots, fitting a photo in the editor area,
 * loading an overlay at the photo's size and blending it over the photo.
 */
object UtilsView {

    private fun isLocaleVn(): Boolean = Locale.getDefault().language.equals("vi", true)

    /**
     * Draws the view as it is on screen into a bitmap of its size and hands it over.
     */
    @JvmStatic
    fun takeScreenshotOfView(view: View, onResult: (Bitmap) -> Unit) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        onResult(bitmap)
    }

    /**
     * A short press effect: the view shrinks a little and springs back.
     */
    @JvmStatic
    fun scale(view: View) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(80).start()
        }.start()
    }

    @JvmStatic
    fun setNameFolder(textView: TextView, dataSuccess: DataSuccess) {
        textView.text = if (isLocaleVn()) dataSuccess.name_vi else dataSuccess.name_en
    }

    /**
     * The name shown for the overlay at position: the category name and its number (from 1).
     */
    @JvmStatic
    fun setNameFilter(dataSuccess: DataSuccess, position: Int): String {
        val name = if (isLocaleVn()) dataSuccess.name_vi else dataSuccess.name_en
        return "$name ${position + 1}"
    }

    /**
     * The largest size with the bitmap's aspect ratio that fits maxWidth x maxHeight.
     */
    @JvmStatic
    fun getSizeOfBitmapForEditorDialog(bitmap: Bitmap, maxWidth: Float, maxHeight: Float, onSize: (Float, Float) -> Unit) {
        var width = maxWidth
        var height = bitmap.height * maxWidth / bitmap.width
        if (height > maxHeight) {
            height = maxHeight
            width = bitmap.width * maxHeight / bitmap.height
        }
        onSize(width, height)
    }

    @JvmStatic
    fun getSize(width: Int, height: Int): Size = Size(width, height)

    /**
     * Loads the overlay at url and hands it over stretched to size, so it lines up with the photo
     * it is blended over.
     */
    @JvmStatic
    fun loadBitmapFilter(context: Context, url: String, size: Size, onResult: (Bitmap) -> Unit) {
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                onResult(Bitmap.createScaledBitmap(resource, size.width, size.height, true))
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * The photo with the effect drawn over it in mode at opacity alpha (0..100).
     */
    @JvmStatic
    fun setBitmapFilterMode(bitmapPhoto: Bitmap, bitmapEffect: Bitmap, mode: PorterDuff.Mode, alpha: Int): Bitmap {
        val result = bitmapPhoto.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        paint.xfermode = PorterDuffXfermode(mode)
        paint.alpha = alpha * 255 / 100
        Canvas(result).drawBitmap(bitmapEffect, null, android.graphics.Rect(0, 0, result.width, result.height), paint)
        return result
    }

    /**
     * While layoutParent is held, imageView shows iconSelected and onDown runs; on release it shows
     * iconNormal again and onUp runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun setOnCustomTouchView(layoutParent: View, imageView: ImageView, iconNormal: Int, iconSelected: Int, onDown: () -> Unit, onUp: () -> Unit) {
        layoutParent.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    imageView.setImageResource(iconSelected)
                    onDown()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    imageView.setImageResource(iconNormal)
                    onUp()
                }
            }
            true
        }
    }
}
