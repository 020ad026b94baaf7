package g3.module.filterphoto.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.Locale

/**
 * The photo with a filter image laid over it. The filter covers the photo (scaled to fill it) and
 * is blended with its blend mode at the chosen opacity, over a part of the photo that depends on
 * the tab: all of it, the person only, the background only (the person being the opaque part of
 * the cut-out given with the photo), the light parts of a mask image, or the strokes the user
 * paints (with their own opacity, and undo and redo).
 */
class FilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var bitmapOrigin: Bitmap? = null
    private var bitmapPeople: Bitmap? = null
    private var bitmapFilter: Bitmap? = null
    private var bitmapMask: Bitmap? = null
    private var mode: PorterDuff.Mode? = null
    private var opacityFilter = 100
    private var opacityBrush = 100
    private var ratio = 1f
    private var maxWidth = 0f
    private var maxHeight = 0f
    private var tab = TAB_ALL

    private val strokes = ArrayList<Path>()
    private val strokesUndone = ArrayList<Path>()
    private var strokeCurrent: Path? = null
    private val paintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.WHITE
    }
    private val paintBitmap = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        fitSize()
    }

    /**
     * The space the view may take; it takes the largest part of it with the photo's ratio.
     */
    fun setSizeView(width: Float, height: Float) {
        maxWidth = width
        maxHeight = height
        fitSize()
    }

    private fun fitSize() {
        if (maxWidth <= 0f || maxHeight <= 0f || ratio <= 0f) return
        var w = maxWidth
        var h = w / ratio
        if (h > maxHeight) {
            h = maxHeight
            w = h * ratio
        }
        val params = layoutParams ?: return
        params.width = w.toInt()
        params.height = h.toInt()
        layoutParams = params
    }

    fun setBitmapOrigin(bitmap: Bitmap, people: Bitmap?) {
        bitmapOrigin = bitmap
        bitmapPeople = people
        strokes.clear()
        strokesUndone.clear()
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
     * 0 to 100, for the painted strokes.
     */
    fun setOpacityBrushFilterBitmap(opacity: Int) {
        opacityBrush = opacity
        invalidate()
    }

    fun setTab(tab: String) {
        this.tab = tab
        invalidate()
    }

    /**
     * A mask image (a path, a file URI or an asset URI): the filter shows where it is light.
     */
    fun setBitmapMask(uri: String) {
        bitmapMask = try {
            val parsed = Uri.parse(uri)
            when {
                uri.startsWith(ASSET_PREFIX) -> context.assets.open(uri.removePrefix(ASSET_PREFIX)).use { BitmapFactory.decodeStream(it) }
                parsed.scheme == null || parsed.scheme == "file" -> BitmapFactory.decodeFile(parsed.path)
                else -> context.contentResolver.openInputStream(parsed)?.use { BitmapFactory.decodeStream(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        invalidate()
    }

    fun setUndo() {
        if (strokes.isNotEmpty()) {
            strokesUndone.add(strokes.removeAt(strokes.size - 1))
            invalidate()
        }
    }

    fun setRedo() {
        if (strokesUndone.isNotEmpty()) {
            strokes.add(strokesUndone.removeAt(strokesUndone.size - 1))
            invalidate()
        }
    }

    /**
     * The filtered photo at the photo's own size.
     */
    fun saveCanvasToBitmap(): Bitmap {
        val origin = bitmapOrigin!!
        val result = Bitmap.createBitmap(origin.width, origin.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val scale = if (width > 0) origin.width / width.toFloat() else 1f
        drawFiltered(canvas, origin.width, origin.height, scale)
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawFiltered(canvas, width, height, 1f)
    }

    /**
     * Draws at width x height; strokeScale maps the strokes (made in view pixels) to that size.
     */
    private fun drawFiltered(canvas: Canvas, w: Int, h: Int, strokeScale: Float) {
        val origin = bitmapOrigin ?: return
        if (w <= 0 || h <= 0) return
        val dst = Rect(0, 0, w, h)
        canvas.drawBitmap(origin, null, dst, paintBitmap)
        val filter = bitmapFilter ?: return

        // the filter blended over the photo, at the filter opacity
        val layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val lc = Canvas(layer)
        lc.drawBitmap(origin, null, dst, paintBitmap)
        val blend = Paint(paintBitmap)
        mode?.let { blend.xfermode = PorterDuffXfermode(it) }
        lc.drawBitmap(filter, coverRect(filter, w, h), RectF(dst), blend)

        // where the filter shows: the part of the photo this tab chooses
        val area = areaMask(w, h, strokeScale)
        if (area != null) {
            val keep = Paint()
            keep.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            lc.drawBitmap(area, 0f, 0f, keep)
        }
        val paintLayer = Paint(paintBitmap)
        paintLayer.alpha = (opacityFilter * 255 / 100).coerceIn(0, 255)
        canvas.drawBitmap(layer, 0f, 0f, paintLayer)
    }

    /**
     * An alpha mask of the chosen part at w x h; null for the whole photo.
     */
    private fun areaMask(w: Int, h: Int, strokeScale: Float): Bitmap? {
        val dst = Rect(0, 0, w, h)
        return when (tab) {
            TAB_PEOPLE, TAB_BACKGROUND -> {
                val people = bitmapPeople ?: return null
                val mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val c = Canvas(mask)
                if (tab == TAB_BACKGROUND) {
                    c.drawColor(Color.WHITE)
                    val out = Paint()
                    out.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                    c.drawBitmap(people, null, dst, out)
                } else {
                    c.drawBitmap(people, null, dst, paintBitmap)
                }
                mask
            }
            TAB_MAP -> {
                val source = bitmapMask ?: return null
                val mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val pixels = IntArray(w * h)
                Bitmap.createScaledBitmap(source, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h)
                for (i in pixels.indices) {
                    val p = pixels[i]
                    val light = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
                    pixels[i] = Color.argb(light * Color.alpha(p) / 255, 255, 255, 255)
                }
                mask.setPixels(pixels, 0, w, 0, 0, w, h)
                mask
            }
            TAB_BRUSH -> {
                val mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val c = Canvas(mask)
                c.scale(strokeScale, strokeScale)
                val paint = Paint(paintStroke)
                paint.strokeWidth = STROKE_WIDTH
                paint.alpha = (opacityBrush * 255 / 100).coerceIn(0, 255)
                for (stroke in strokes) c.drawPath(stroke, paint)
                strokeCurrent?.let { c.drawPath(it, paint) }
                mask
            }
            else -> null
        }
    }

    private fun coverRect(bitmap: Bitmap, w: Int, h: Int): Rect {
        val scale = Math.max(w / bitmap.width.toFloat(), h / bitmap.height.toFloat())
        val cw = (w / scale).toInt()
        val ch = (h / scale).toInt()
        val left = (bitmap.width - cw) / 2
        val top = (bitmap.height - ch) / 2
        return Rect(left, top, left + cw, top + ch)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (tab != TAB_BRUSH) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                strokeCurrent = Path().apply { moveTo(event.x, event.y) }
                strokesUndone.clear()
            }
            MotionEvent.ACTION_MOVE -> strokeCurrent?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                strokeCurrent?.let { strokes.add(it) }
                strokeCurrent = null
            }
        }
        invalidate()
        return true
    }

    companion object {
        const val TAB_ALL = "TAB_FILTER_ALL"
        const val TAB_PEOPLE = "TAB_FILTER_PEOPLE"
        const val TAB_BACKGROUND = "TAB_FILTER_BACKGROUND"
        const val TAB_MAP = "TAB_FILTER_MAP"
        const val TAB_BRUSH = "TAB_FILTER_BRUSH"
        private const val STROKE_WIDTH = 60f
        private const val ASSET_PREFIX = "file:///android_asset/"
    }
}
