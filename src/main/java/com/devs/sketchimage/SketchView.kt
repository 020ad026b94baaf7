package com.devs.sketchimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import g3.example.components.blur.BlurBitmap
import g3.example.custom.PhotoEffectView

/**
 * The pencil sketch of a photo: its grey image divided by the blurred negative of that image (a
 * colour dodge), so flat areas turn white and edges stay as pencil lines. Apply hands the sketch
 * on; close leaves the photo as it was.
 */
class SketchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PhotoEffectView(context, attrs, defStyleAttr) {

    interface SketchListener {
        fun onSketchSuccess(bitmap: Bitmap)
        fun onCloseSketch()
    }

    private var listener: SketchListener? = null

    fun setListenerSketch(listener: SketchListener) {
        this.listener = listener
    }

    override fun onApply(bitmap: Bitmap) {
        listener?.onSketchSuccess(bitmap)
    }

    override fun onClose() {
        listener?.onCloseSketch()
    }

    override fun effect(bitmap: Bitmap) = sketch(bitmap)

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
    }
}
