/*
 * setDefault sets both bitmaps, the mode and the opacity and resets the drag offset. setValueAlpha
 * and the touch listener change only opacity or offset and ask for a redraw, and onDraw composes
 * the two bitmaps in an offscreen layer each time.
 */
package g3.modulefastdoubleexposure.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Draws the photo to fill the view and the overlay over it with the chosen PorterDuff mode and
 * opacity (0..255). Dragging moves the overlay over the photo.
 */
class FDEDoubleExposureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private var bitmapOrigin: Bitmap? = null
    private var bitmapOverlay: Bitmap? = null
    private var mode = PorterDuff.Mode.SCREEN
    private var isApplyMode = true
    private val paintOverlay = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val paintOrigin = Paint(Paint.FILTER_BITMAP_FLAG)
    private var offsetX = 0f
    private var offsetY = 0f

    fun setDefault(origin: Bitmap, overlay: Bitmap, mode: PorterDuff.Mode, alpha: Int, isApplyMode: Boolean) {
        bitmapOrigin = origin
        bitmapOverlay = overlay
        this.mode = mode
        this.isApplyMode = isApplyMode
        paintOverlay.alpha = alpha
        offsetX = 0f
        offsetY = 0f
        invalidate()
    }

    fun setValueAlpha(alpha: Int) {
        paintOverlay.alpha = alpha
        invalidate()
    }

    /**
     * The listener goes on the given view, whose touch coordinates move this view's overlay; it
     * returns true for every event, so that view gets no clicks of its own.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setOnTouch(view: View) {
        var lastX = 0f
        var lastY = 0f
        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Each move adds only the change since the last event: down at x 100, then
                    // moves to 130 and 150, gives offsetX 50.
                    offsetX += event.x - lastX
                    offsetY += event.y - lastY
                    lastX = event.x
                    lastY = event.y
                    invalidate()
                }
            }
            true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until setDefault has set both bitmaps.
        val origin = bitmapOrigin ?: return
        val overlay = bitmapOverlay ?: return
        val dst = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The separate layer makes the blend mode mix the overlay with the photo only, not with
        // what is behind the view.
        val layer = canvas.saveLayer(dst, null)
        canvas.drawBitmap(origin, Rect(0, 0, origin.width, origin.height), dst, paintOrigin)
        // A null xfermode draws the overlay plainly over the photo.
        paintOverlay.xfermode = if (isApplyMode) PorterDuffXfermode(mode) else null
        val dstOverlay = RectF(dst)
        // An offset of 30 draws the overlay from x 30 to width + 30, leaving a 30 pixel strip of
        // plain photo on the left.
        dstOverlay.offset(offsetX, offsetY)
        canvas.drawBitmap(overlay, Rect(0, 0, overlay.width, overlay.height), dstOverlay, paintOverlay)
        canvas.restoreToCount(layer)
    }
}
