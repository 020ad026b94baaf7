package g3.libblender.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

/**
 * Blends two photos through a shape: the photo below fills the view, and the photo above shows
 * only inside the shape, which is fitted to the centre of the view. bitmap is the shape; its
 * opaque pixels are the inside.
 */
class ShapeViewBlender @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var bitmap: Bitmap? = null
        set(value) {
            field = value
            invalidate()
        }

    private var bitmapBelow: Bitmap? = null
    private var bitmapAbove: Bitmap? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val paintIn = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    fun setBackgroundAndTemplate(below: Bitmap?, above: Bitmap?) {
        bitmapBelow = below
        bitmapAbove = above
        invalidate()
    }

    /**
     * The shape picked at position in the list.
     */
    fun setShape(shape: Bitmap, @Suppress("UNUSED_PARAMETER") position: Int) {
        bitmap = shape
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) return
        bitmapBelow?.let { canvas.drawBitmap(it, matrixFill(it), paint) }
        val shape = bitmap ?: return
        val above = bitmapAbove ?: return
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(shape, matrixFit(shape), paint)
        canvas.drawBitmap(above, matrixFill(above), paintIn)
        canvas.restoreToCount(layer)
    }

    /**
     * Scales the bitmap to cover the whole view, centred.
     */
    private fun matrixFill(b: Bitmap): Matrix {
        val scale = maxOf(width.toFloat() / b.width, height.toFloat() / b.height)
        return centred(b, scale)
    }

    /**
     * Scales the bitmap to lie wholly inside the view, centred.
     */
    private fun matrixFit(b: Bitmap): Matrix {
        val scale = minOf(width.toFloat() / b.width, height.toFloat() / b.height)
        return centred(b, scale)
    }

    private fun centred(b: Bitmap, scale: Float): Matrix {
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        matrix.postTranslate((width - b.width * scale) / 2f, (height - b.height * scale) / 2f)
        return matrix
    }
}
