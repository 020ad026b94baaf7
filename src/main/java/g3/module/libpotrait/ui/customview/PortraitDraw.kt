package g3.module.libpotrait.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * The portrait picture: the outer gradient fills the view, the portrait frame (if one is chosen)
 * is drawn over it tinted with the inner gradient, and the cut-out person is drawn on top, fitted
 * inside the view and centred.
 */
class PortraitDraw @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface PortraitInterface {
        fun updateSize(w: Int, h: Int)
        fun randomColorPortrait()
    }

    private var listener: PortraitInterface? = null
    private var bitmapOrigin: Bitmap? = null
    private var bitmapPortrait: Bitmap? = null
    private var ratio = 0f
    private var isOriginImage = true
    private var statusTab = "tab_default"
    private var maxWith = 0f
    private var maxHeight = 0f

    private var startColorOutside = Color.WHITE
    private var endColorOutside = Color.WHITE
    private var rotateOutside = 90
    private var startColorInner = Color.WHITE
    private var endColorInner = Color.WHITE
    private var rotateInner = 90

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun setPortraitListener(listener: PortraitInterface) {
        this.listener = listener
    }

    /** The cut-out person. */
    fun setBitmapOrigin(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        invalidate()
    }

    /** The portrait frame put behind the person. */
    fun setPortraitBitmap(bitmap: Bitmap) {
        bitmapPortrait = bitmap
        invalidate()
    }

    /** No frame: only the colour stays behind the person. */
    fun setBitmapPortraitDefault() {
        bitmapPortrait = null
        invalidate()
        listener?.randomColorPortrait()
    }

    fun setColorPortrait(
        startColorOutside: String, endColorOutside: String, rotateOutside: Int,
        startColorInner: String, endColorInner: String, rotateInner: Int
    ) {
        this.startColorOutside = Color.parseColor(startColorOutside)
        this.endColorOutside = Color.parseColor(endColorOutside)
        this.rotateOutside = rotateOutside
        this.startColorInner = Color.parseColor(startColorInner)
        this.endColorInner = Color.parseColor(endColorInner)
        this.rotateInner = rotateInner
        invalidate()
    }

    /** Width / height of the picture; 0 with setIsOriginImage(true) for the photo's own shape. */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
        invalidate()
    }

    fun setIsOriginImage(isOriginImage: Boolean) {
        this.isOriginImage = isOriginImage
        invalidate()
    }

    fun setStatusTab(status: String) {
        statusTab = status
    }

    fun setSizeView(maxWith: Float, maxHeight: Float) {
        this.maxWith = maxWith
        this.maxHeight = maxHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        listener?.updateSize(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        paint.xfermode = null
        paint.shader = gradient(rect, startColorOutside, endColorOutside, rotateOutside)
        canvas.drawRect(rect, paint)
        paint.shader = null

        bitmapPortrait?.let {
            // The frame's own pixels only give its shape: the inner gradient fills that shape.
            val frameRect = fit(it, rect)
            val layer = canvas.saveLayer(frameRect, null)
            canvas.drawBitmap(it, null, frameRect, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            paint.shader = gradient(frameRect, startColorInner, endColorInner, rotateInner)
            canvas.drawRect(frameRect, paint)
            paint.shader = null
            paint.xfermode = null
            canvas.restoreToCount(layer)
        }

        bitmapOrigin?.let {
            canvas.drawBitmap(it, null, fit(it, rect), paint)
        }
    }

    /** The largest rect of the bitmap's shape inside bounds, centred. */
    private fun fit(bitmap: Bitmap, bounds: RectF): RectF {
        val scale = Math.min(bounds.width() / bitmap.width, bounds.height() / bitmap.height)
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        val left = bounds.left + (bounds.width() - w) / 2
        val top = bounds.top + (bounds.height() - h) / 2
        return RectF(left, top, left + w, top + h)
    }

    /** A linear gradient across rect, from startColor to endColor along the angle in degrees. */
    private fun gradient(rect: RectF, startColor: Int, endColor: Int, rotate: Int): Shader {
        val angle = Math.toRadians(rotate.toDouble())
        val dx = (Math.cos(angle) * rect.width() / 2).toFloat()
        val dy = (Math.sin(angle) * rect.height() / 2).toFloat()
        return LinearGradient(
            rect.centerX() - dx, rect.centerY() - dy, rect.centerX() + dx, rect.centerY() + dy,
            startColor, endColor, Shader.TileMode.CLAMP
        )
    }
}
