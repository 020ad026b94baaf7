/*
 * effect turns a bitmap into the cartoon in four passes. It blurs with radius SMOOTH_RADIUS,
 * computes one brightness value per pixel, tests each pixel for an edge on the brightness
 * gradient, and posterises the colours of the rest. onApply and onClose forward to the listener.
 * Until setCartoonListener is called the listener is null, and nothing is reported.
 */
package g3.example.cartoon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import g3.example.components.blur.BlurBitmap
import g3.example.custom.PhotoEffectView

/**
 * The cartoon look of a photo: smoothed colours cut down to a few levels per channel, with dark
 * lines where the brightness changes sharply. Apply hands the cartoon on; back leaves the photo as
 * it was.
 */
class CartoonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PhotoEffectView(context, attrs, defStyleAttr) {

    interface CartoonListener {
        fun onLoadDataSuccess(bitmap: Bitmap)
        fun onBackCartoon()
    }

    private var listener: CartoonListener? = null

    fun setCartoonListener(listener: CartoonListener) {
        this.listener = listener
    }

    override fun onApply(bitmap: Bitmap) {
        listener?.onLoadDataSuccess(bitmap)
    }

    override fun onClose() {
        listener?.onBackCartoon()
    }

    override fun effect(bitmap: Bitmap) = cartoon(bitmap)

    private fun cartoon(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        // getPixels below reads w × h from this copy, so the blur must return a bitmap of the
        // source's size.
        val smooth = BlurBitmap.blurBitmap(bitmap, 1f, SMOOTH_RADIUS)
        val pixels = IntArray(w * h)
        smooth.getPixels(pixels, 0, w, 0, 0, w, h)
        val luma = IntArray(pixels.size)
        for (i in pixels.indices) {
            val p = pixels[i]
            // Integer luma with weights of 299, 587 and 114 per thousand: white gives 255, and
            // pure red gives 255 × 299 / 1000 = 76.
            luma[i] = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
        }
        val step = 256 / LEVELS
        val out = IntArray(pixels.size)
        for (y in 0 until h) {
            for (x in 0 until w) {
                val i = y * w + x
                // Takes the difference of the neighbours on each side, clamped at the borders: at
                // x = 0 this is luma[1] − luma[0].
                val gx = luma[y * w + Math.min(x + 1, w - 1)] - luma[y * w + Math.max(x - 1, 0)]
                val gy = luma[Math.min(y + 1, h - 1) * w + x] - luma[Math.max(y - 1, 0) * w + x]
                // The comparison is squared, so no root is taken. For example, gx = 30 and gy = 30
                // give 1800 > 1600, and the pixel turns black.
                out[i] = if (gx * gx + gy * gy > EDGE * EDGE) {
                    Color.BLACK
                } else {
                    val p = pixels[i]
                    Color.rgb(level(Color.red(p), step), level(Color.green(p), step), level(Color.blue(p), step))
                }
            }
        }
        // Every output pixel is opaque, so transparent parts of the source come out as solid
        // colour.
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * With LEVELS at 5 the step is 51. A value of 200 gives 200 / 51 = 3, then 3 × 51 + 25 = 178.
     * A value of 255 gives 5 × 51 + 25 = 280, which min brings back to 255, a sixth level.
     */
    private fun level(value: Int, step: Int) = Math.min(255, value / step * step + step / 2)

    companion object {
        private const val SMOOTH_RADIUS = 6
        private const val LEVELS = 5
        private const val EDGE = 40
    }
}
