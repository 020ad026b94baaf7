package g3.module.backgroundchanger.blur

import android.content.Context
import android.graphics.Bitmap

/**
 * Blurs a photo on the CPU: three box-blur passes of the given radius in each direction, which
 * come close to a Gaussian blur. The source is left as it is.
 */
object BlurBitmap {
    @JvmStatic
    fun blurBitmap(context: Context?, bitmap: Bitmap?, radius: Int): Bitmap? {
        if (bitmap == null) return null
        val w = bitmap.width
        val h = bitmap.height
        var src = IntArray(w * h)
        bitmap.getPixels(src, 0, w, 0, 0, w, h)
        var dst = IntArray(w * h)
        repeat(3) {
            boxBlur(src, dst, w, h, radius, true)
            boxBlur(dst, src, w, h, radius, false)
        }
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        result.setPixels(src, 0, w, 0, 0, w, h)
        return result
    }

    /**
     * One pass along rows (horizontal) or columns: each pixel becomes the mean of the 2r+1
     * pixels around it, the edge pixels repeated past the border.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val span = 2 * r + 1
        for (line in 0 until lines) {
            fun at(i: Int): Int {
                val c = i.coerceIn(0, len - 1)
                return if (horizontal) src[line * w + c] else src[c * w + line]
            }
            var a = 0
            var red = 0
            var g = 0
            var b = 0
            for (i in -r..r) {
                val p = at(i)
                a += p ushr 24; red += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
            }
            for (i in 0 until len) {
                val out = ((a / span) shl 24) or ((red / span) shl 16) or ((g / span) shl 8) or (b / span)
                if (horizontal) dst[line * w + i] = out else dst[i * w + line] = out
                val add = at(i + r + 1)
                val sub = at(i - r)
                a += (add ushr 24) - (sub ushr 24)
                red += ((add shr 16) and 0xff) - ((sub shr 16) and 0xff)
                g += ((add shr 8) and 0xff) - ((sub shr 8) and 0xff)
                b += (add and 0xff) - (sub and 0xff)
            }
        }
    }
}
