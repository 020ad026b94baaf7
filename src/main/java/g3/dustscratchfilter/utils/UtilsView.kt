package g3.dustscratchfilter.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk

import g3.dustscratchfilter.R
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.event.UpdateFavoriteEvent

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * View and bitmap helpers of the filter screens: screenshots, fitting a photo in the editor area,
 * loading an overlay at the photo's size and blending it over the photo.
 */
object UtilsView {

    /** What the filter screen needs to read the photo it is given. */
    @JvmField
    val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    private const val KEY_FAVORITE = "MDSF_FAVORITE"

    @JvmStatic
    fun haveNetworkConnection(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Decodes the photo at path and hands it over; nothing is handed over when it can't be read.
     */
    @JvmStatic
    fun loadBitmapOrigin(activity: Activity, path: String, onResult: (Bitmap) -> Unit) {
        BitmapFactory.decodeFile(path)?.let(onResult)
    }

    /**
     * Disables view for time ms so a double tap acts once.
     */
    @JvmStatic
    fun blockFastClick(view: View, time: Int) {
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, time.toLong())
    }

    /**
     * Writes bitmap as a JPEG in the app's files and returns its path; a failed write throws.
     */
    @JvmStatic
    fun saveImageToInternalStorage(context: Context, bitmap: Bitmap): String {
        val file = File(context.filesDir, "mdsf_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }

    /**
     * The favourites live in Hawk as one category named mdsf_favorite_en, made empty here the
     * first time. Hawk must be initialised first.
     */
    @JvmStatic
    fun initFavorite(context: Context) {
        if (getFavorite().isNullOrEmpty()) {
            val name = context.getString(R.string.mdsf_favorite_en)
            Hawk.put(KEY_FAVORITE, arrayListOf(DataSuccess(name, name, ArrayList(), ArrayList(), 100, false)))
        }
    }

    @JvmStatic
    fun getFavorite(): ArrayList<DataSuccess>? = Hawk.get<ArrayList<DataSuccess>>(KEY_FAVORITE, null)

    /**
     * Whether the filter at position of dataSuccess is among the favourites (same icon link).
     */
    @JvmStatic
    fun checkFavorite(dataSuccess: DataSuccess, position: Int): Boolean {
        val link = dataSuccess.array_url[position].link_icon
        return getFavorite()?.firstOrNull()?.array_url?.any { it.link_icon == link } == true
    }

    @JvmStatic
    fun setImageBackgroundFavorite(imageView: ImageView, dataSuccess: DataSuccess, position: Int, iconNormal: Int, iconFavorite: Int) {
        imageView.setImageResource(if (checkFavorite(dataSuccess, position)) iconFavorite else iconNormal)
    }

    /**
     * A tap adds the filter at position to the favourites or takes it out, shows the new state,
     * runs onClick, hands the new state to onChange and posts UpdateFavoriteEvent.
     */
    @JvmStatic
    fun setClickImageFavorite(imageView: ImageView, dataSuccess: DataSuccess, position: Int, iconNormal: Int, iconFavorite: Int,
                              onClick: () -> Unit, onChange: (Boolean) -> Unit) {
        imageView.setOnClickListener {
            val favorites = getFavorite() ?: return@setOnClickListener
            val folder = favorites[0]
            val url = dataSuccess.array_url[position]
            val index = folder.array_url.indexOfFirst { it.link_icon == url.link_icon }
            if (index >= 0) {
                folder.array_url.removeAt(index)
                folder.array_mode.removeAt(index)
            } else {
                folder.array_url.add(url)
                folder.array_mode.add(dataSuccess.array_mode[position])
            }
            Hawk.put(KEY_FAVORITE, favorites)
            val isFavorite = index < 0
            imageView.setImageResource(if (isFavorite) iconFavorite else iconNormal)
            onClick()
            onChange(isFavorite)
            EventBus.getDefault().post(UpdateFavoriteEvent())
        }
    }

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
     * The photo with the effect drawn over it in mode at opacity alpha (0..100; more is full).
     */
    @JvmStatic
    fun setBitmapFilterMode(bitmapPhoto: Bitmap, bitmapEffect: Bitmap, mode: PorterDuff.Mode, alpha: Int): Bitmap {
        val result = bitmapPhoto.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        paint.xfermode = PorterDuffXfermode(mode)
        paint.alpha = (alpha * 255 / 100).coerceIn(0, 255)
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
