package g3.module.modulefilter_new.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import java.util.Locale

/**
 * The photo with a filter image laid over it: the filter covers the photo (scaled to fill it) and
 * is blended with its blend mode at the chosen opacity. The view keeps the photo's ratio inside
 * the space its parent gives it.
 */
class FilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var bitmapOrigin: Bitmap? = null
    private var bitmapFilter: Bitmap? = null
    private var mode: PorterDuff.Mode? = null
    private var opacityFilter = 100
    private var ratio = 1f
    private val paintBitmap = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * width / height of the photo.
     */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    fun setBitmapOrigin(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        invalidate()
    }

    /**
     * The filter image and its blend mode (a PorterDuff mode name such as "SCREEN"; anything else
     * draws it normally). A null image removes the filter.
     */
    fun setFilterBitmap(mode: String, bitmap: Bitmap?) {
        this.mode = PorterDuff.Mode.values().firstOrNull { it.name == mode.uppercase(Locale.ROOT) }
        bitmapFilter = bitmap
        invalidate()
    }

    /**
     * 0 to 100.
     */
    fun setOpacityFilterBitmap(opacity: Int) {
        opacityFilter = opacity
        invalidate()
    }

    /**
     * The filtered photo at the photo's own size.
     */
    fun saveCanvasToBitmap(): Bitmap {
        val origin = bitmapOrigin!!
        val result = Bitmap.createBitmap(origin.width, origin.height, Bitmap.Config.ARGB_8888)
        drawFiltered(Canvas(result), origin.width, origin.height)
        return result
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (maxWidth <= 0 || maxHeight <= 0 || ratio <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        var w = maxWidth.toFloat()
        var h = w / ratio
        if (h > maxHeight) {
            h = maxHeight.toFloat()
            w = h * ratio
        }
        setMeasuredDimension(w.toInt(), h.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawFiltered(canvas, width, height)
    }

    private fun drawFiltered(canvas: Canvas, w: Int, h: Int) {
        val origin = bitmapOrigin ?: return
        if (w <= 0 || h <= 0) return
        val dst = Rect(0, 0, w, h)
        canvas.drawBitmap(origin, null, dst, paintBitmap)
        val filter = bitmapFilter ?: return

        // the filter blended over the photo, then laid over it at the filter opacity
        val layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val lc = Canvas(layer)
        lc.drawBitmap(origin, null, dst, paintBitmap)
        val blend = Paint(paintBitmap)
        mode?.let { blend.xfermode = PorterDuffXfermode(it) }
        lc.drawBitmap(filter, coverRect(filter, w, h), RectF(dst), blend)
        val paintLayer = Paint(paintBitmap)
        paintLayer.alpha = (opacityFilter * 255 / 100).coerceIn(0, 255)
        canvas.drawBitmap(layer, 0f, 0f, paintLayer)
    }

    private fun coverRect(bitmap: Bitmap, w: Int, h: Int): Rect {
        val scale = Math.max(w / bitmap.width.toFloat(), h / bitmap.height.toFloat())
        val cw = (w / scale).toInt()
        val ch = (h / scale).toInt()
        val left = (bitmap.width - cw) / 2
        val top = (bitmap.height - ch) / 2
        return Rect(left, top, left + cw, top + ch)
    }
}
