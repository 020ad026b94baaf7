package com.devs.sketchimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import g3.example.R
import g3.example.components.blur.BlurBitmap

/**
 * The pencil sketch of a photo: its grey image divided by the blurred negative of that image (a
 * colour dodge), so flat areas turn white and edges stay as pencil lines. Apply hands the sketch
 * on; close leaves the photo as it was.
 */
class SketchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SketchListener {
        fun onSketchSuccess(bitmap: Bitmap)
        fun onCloseSketch()
    }

    private val imgSketch = ImageView(context)
    private var listener: SketchListener? = null
    private var bitmapSketch: Bitmap? = null

    init {
        setBackgroundColor(Color.BLACK)
        isClickable = true
        imgSketch.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(imgSketch, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER
        bar.addView(button(R.string.cancel) { listener?.onCloseSketch() })
        bar.addView(button(R.string.sketch_apply) { bitmapSketch?.let { listener?.onSketchSuccess(it) } })
        addView(bar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    private fun button(text: Int, onClick: () -> Unit): TextView {
        val button = TextView(context)
        button.setText(text)
        button.setTextColor(Color.WHITE)
        button.setPadding(PADDING, PADDING, PADDING, PADDING)
        button.setOnClickListener { onClick() }
        return button
    }

    fun setListenerSketch(listener: SketchListener) {
        this.listener = listener
    }

    fun setBitmap(bitmap: Bitmap?) {
        bitmapSketch = bitmap?.let { sketch(it) }
        imgSketch.setImageBitmap(bitmapSketch)
    }

    private fun sketch(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val grey = IntArray(pixels.size)
        val negative = IntArray(pixels.size)
        for (i in pixels.indices) {
            val p = pixels[i]
            grey[i] = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
            val n = 255 - grey[i]
            negative[i] = Color.rgb(n, n, n)
        }
        val blurred = BlurBitmap.blurBitmap(Bitmap.createBitmap(negative, w, h, Bitmap.Config.ARGB_8888), 1f, BLUR_RADIUS)
        val blur = IntArray(pixels.size)
        blurred.getPixels(blur, 0, w, 0, 0, w, h)
        for (i in pixels.indices) {
            val b = Color.red(blur[i])
            val v = if (b >= 255) 255 else Math.min(255, grey[i] * 255 / (255 - b))
            pixels[i] = Color.rgb(v, v, v)
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    companion object {
        private const val BLUR_RADIUS = 12
        private const val PADDING = 32
    }
}
