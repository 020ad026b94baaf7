package g3.example.creativeframe.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import g3.example.creativeframe.data.entities.DataModeFrame
import kotlin.math.max

/**
 * Draws a creative frame, from the bottom up: the frame's background (layer 1); the user's photo
 * covering the frame, kept only where the mask (layer 2) is opaque; the background blended once
 * more over the photo with the chosen mode at its strength (none until a mode is chosen); then
 * every later layer (layer 3 on) with the blend mode its file name gives, plain over when none.
 */
class CreativeFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var maxWidth = 0f
    private var maxHeight = 0f
    private var ratio = 0f

    private var bitmapBackground: Bitmap? = null
    private var bitmapMask: Bitmap? = null
    private var listLayer: List<DataModeFrame> = ArrayList()
    private var bitmapPeople: Bitmap? = null
    private var modeSky: PorterDuff.Mode? = null
    private var progressModeSky = 0
    private var updateSize: ((Int, Int, Bitmap) -> Unit)? = null

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val layerPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** The largest area the frame may take. */
    fun setSizeView(width: Float, height: Float) {
        maxWidth = width
        maxHeight = height
        sendSize()
    }

    /** The area's width over its height. */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

    /**
     * The frame's layers. updateSize gets the largest size of the background's ratio that fits
     * the area (as soon as both are known) and the background.
     */
    fun setBitmap(bmBackground: Bitmap, bmMask: Bitmap, bmOverlay: Bitmap, updateSize: (Int, Int, Bitmap) -> Unit) {
        bitmapBackground = bmBackground
        bitmapMask = bmMask
        listLayer = listOf(DataModeFrame(0, bmBackground, null), DataModeFrame(1, bmMask, null), DataModeFrame(2, bmOverlay, null))
        this.updateSize = updateSize
        sendSize()
        invalidate()
    }

    /** All the frame's layers in order, each with its blend mode. */
    fun setListBitmap(listData: List<DataModeFrame>) {
        listLayer = listData
        invalidate()
    }

    /** The user's photo shown through the mask. */
    fun setBitmapPeople(bitmap: Bitmap) {
        bitmapPeople = bitmap
        invalidate()
    }

    fun getBitmapPeople(): Bitmap? = bitmapPeople

    fun setModeSky(mode: PorterDuff.Mode) {
        modeSky = mode
        invalidate()
    }

    /** Strength of the blend pass, 0 to 100. */
    fun setProgressModeSky(progress: Int) {
        progressModeSky = progress
        invalidate()
    }

    /** The frame as shown, at the view's size (the background's size before layout); null with no frame. */
    fun saveCanvasToBitmap(): Bitmap? {
        val background = bitmapBackground ?: return null
        val w = if (width > 0) width else background.width
        val h = if (height > 0) height else background.height
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawFrame(Canvas(result), w, h)
        return result
    }

    private fun sendSize() {
        val background = bitmapBackground ?: return
        if (maxWidth <= 0f || maxHeight <= 0f) return
        val ratioBackground = background.width.toFloat() / background.height
        var fitWidth = maxWidth
        var fitHeight = maxWidth / ratioBackground
        if (fitHeight > maxHeight) {
            fitHeight = maxHeight
            fitWidth = maxHeight * ratioBackground
        }
        updateSize?.invoke(fitWidth.toInt(), fitHeight.toInt(), background)
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width > 0 && height > 0) drawFrame(canvas, width, height)
    }

    private fun drawFrame(canvas: Canvas, w: Int, h: Int) {
        val background = bitmapBackground ?: return
        val full = RectF(0f, 0f, w.toFloat(), h.toFloat())
        canvas.drawBitmap(background, null, full, bitmapPaint)
        val people = bitmapPeople
        val mask = bitmapMask
        if (people != null && mask != null) {
            val layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val layerCanvas = Canvas(layer)
            layerCanvas.drawBitmap(people, null, cover(people, w, h), bitmapPaint)
            modeSky?.let {
                layerPaint.xfermode = PorterDuffXfermode(it)
                layerPaint.alpha = (progressModeSky * 255 / 100).coerceIn(0, 255)
                layerCanvas.drawBitmap(background, null, full, layerPaint)
            }
            layerPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            layerPaint.alpha = 255
            layerCanvas.drawBitmap(mask, null, full, layerPaint)
            canvas.drawBitmap(layer, 0f, 0f, bitmapPaint)
        }
        for (data in listLayer) {
            if (data.index < 2) continue
            layerPaint.xfermode = PorterDuffXfermode(data.mode ?: PorterDuff.Mode.SRC_OVER)
            layerPaint.alpha = 255
            canvas.drawBitmap(data.bitmap, null, full, layerPaint)
        }
    }

    /** Where bitmap covers a w x h area, centred. */
    private fun cover(bitmap: Bitmap, w: Int, h: Int): RectF {
        val scale = max(w / bitmap.width.toFloat(), h / bitmap.height.toFloat())
        val drawWidth = bitmap.width * scale
        val drawHeight = bitmap.height * scale
        val left = (w - drawWidth) / 2
        val top = (h - drawHeight) / 2
        return RectF(left, top, left + drawWidth, top + drawHeight)
    }
}
