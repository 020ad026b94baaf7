package g3.module.modulesky.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import g3.module.modulesky.utils.UtilsViewSky
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Draws the sky photo, from the bottom up: the photo; the chosen sky over it (placed by shift,
 * faded out below the horizon, erased where the user erased it, at its opacity, plus an optional
 * blend pass); the overlay and the element behind the person; the person cut out of the photo,
 * with edges softened by the feather; the overlay and the element over the person at their
 * portrait strength; and the filter over everything. The three erasable layers (sky, overlay,
 * element) keep their strokes for undo and redo.
 */
class SkyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface SkyViewListener {
        /** The fitted size of the drawing area for the photo's ratio. */
        fun getSizeView(width: Int, height: Int)

        /** Whether a person was cut out of the photo. */
        fun isSkyCut(success: Boolean)

        /** The photo was touched outside an editing mode. */
        fun onTouchDown()

        /** The element was touched. */
        fun onShowTabElement()
        fun onTestBitmap(bitmap: Bitmap)
        fun updateBitmapCurrent(bm: Bitmap?)
        fun updateFilter()
        fun undoSky(enable: Boolean)
        fun redoSky(enable: Boolean)
        fun undoSelected(select: Boolean)
        fun redoSelect(select: Boolean)
        fun unElementSky(select: Boolean)
        fun reElementSky(select: Boolean)
    }

    /** Strokes erased from one layer, with the strokes undone and not yet redone. */
    private class EraseLayer {
        val strokes = ArrayList<Pair<Path, Float>>()
        val redo = ArrayList<Pair<Path, Float>>()
        var current: Path? = null
        var size = DEFAULT_ERASER
        var cache: Bitmap? = null

        fun clear() {
            strokes.clear()
            redo.clear()
            current = null
            cache = null
        }
    }

    private var listener: SkyViewListener? = null
    private var ratio = 0f
    private var maxWidth = 0f
    private var maxHeight = 0f
    private var tabView = "TAB_SKY"
    private var modeView = MODE_NONE

    private var bitmapPhoto: Bitmap? = null
    private var bitmapPeople: Bitmap? = null
    private var personLayer: Bitmap? = null
    private var feather = 10

    private var bitmapSky: Bitmap? = null
    private var skyOpacity = 100
    private var horizon = 0
    private var shift = 0
    private var modeSky: PorterDuff.Mode? = null
    private var modeSkyOpacity = 11
    private val sky = EraseLayer()

    private var bitmapOverlay: Bitmap? = null
    private var overlayMode = PorterDuff.Mode.SRC_OVER
    private var overlayOpacity = 100
    private var overlayForeground = 100
    private var overlayPortrait = 0
    private var overlayState = STATE_FOREGROUND
    private val overlay = EraseLayer()

    private var bitmapElement: Bitmap? = null
    private var elementMode = PorterDuff.Mode.SRC_OVER
    private var elementOpacity = 100
    private var elementForeground = 100
    private var elementPortrait = 0
    private var elementState = STATE_FOREGROUND
    private var elementX = -1f
    private var elementY = -1f
    private var elementScale = 1f
    private val element = EraseLayer()

    private var bitmapFilter: Bitmap? = null
    private var filterMode = PorterDuff.Mode.SRC_OVER
    private var filterOpacity = 100

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val layerPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val maskPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    private var lastX = 0f
    private var lastY = 0f
    private var startDistance = 0f
    private var startScale = 1f

    fun setSkyViewListener(listener: SkyViewListener) {
        this.listener = listener
    }

    /** The photo's width over its height. */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

    /** The largest area the photo may take. */
    fun setSizeView(width: Float, height: Float) {
        maxWidth = width
        maxHeight = height
        sendSize()
    }

    /**
     * The photo, its small copy shown behind the editor and the person cut out of it (transparent
     * where there is no person). A cut-out with no visible pixel is reported as a failed cut.
     */
    fun setBitmapCutSky(bitmap: Bitmap, bitmapCurrent: Bitmap, bitmapPeople: Bitmap) {
        bitmapPhoto = bitmap
        this.bitmapPeople = bitmapPeople
        personLayer = null
        listener?.updateBitmapCurrent(bitmapCurrent)
        listener?.isSkyCut(hasPerson(bitmapPeople))
        sendSize()
        invalidate()
    }

    fun setTabView(tab: String) {
        tabView = tab
    }

    /** "EASER" makes touches erase the layer of the open tab; "NONE" ends it. */
    fun setModeView(mode: String) {
        modeView = mode
    }

    /** Leaves any editing mode. */
    fun setShowDefault() {
        modeView = MODE_NONE
    }

    /** The sky put behind the person; null removes it. A new sky starts unerased, unblended. */
    fun setBitmapBackgroundSky(bitmap: Bitmap?) {
        bitmapSky = bitmap
        modeSky = null
        sky.clear()
        notifyUndo(sky)
        invalidate()
    }

    /**
     * One of the sky's settings, 0 to 100, by mode: MORE_HORIZON raises the line below which the
     * sky fades out, MORE_SHIFT moves the sky down (enlarging it so it still covers the photo),
     * MORE_OPACITY is the sky's opacity, EASER the eraser size. MORE_FEATHER is applied when the
     * slider is let go, through setProgressBarFeather.
     */
    fun setProgressSky(progress: Int, mode: String) {
        when (mode) {
            "MORE_HORIZON" -> horizon = progress
            "MORE_SHIFT" -> shift = progress
            "MORE_OPACITY" -> skyOpacity = progress
            MODE_EASER -> sky.size = progress
            else -> return
        }
        sky.cache = null
        invalidate()
    }

    /** Softens the person's edges: 0 keeps them sharp. */
    fun setProgressBarFeather(progress: Int) {
        feather = progress
        personLayer = null
        invalidate()
    }

    /** Blends the sky a second time over the photo with this mode. */
    fun setModeSky(mode: PorterDuff.Mode) {
        modeSky = mode
        invalidate()
    }

    /** Opacity of the sky's blend pass. */
    fun setProgressModeSky(opacity: Int) {
        modeSkyOpacity = opacity
        invalidate()
    }

    /** A texture laid over the whole picture with the named blend mode; null removes it. */
    fun setFilterBitmap(mode: String, bitmap: Bitmap?) {
        bitmapFilter = bitmap
        filterMode = UtilsViewSky.getMode(mode)
        listener?.updateFilter()
        invalidate()
    }

    fun setOpacityFilterBitmap(opacity: Int) {
        filterOpacity = opacity
        invalidate()
    }

    /** An overlay covering the picture with the named blend mode; null removes it. */
    fun setOverlayBitmap(mode: String, bitmap: Bitmap?, isNew: Boolean) {
        bitmapOverlay = bitmap
        overlayMode = UtilsViewSky.getMode(mode)
        if (isNew) {
            overlay.clear()
            notifyUndo(overlay)
        }
        overlay.cache = null
        invalidate()
    }

    fun setOpacityOverlay(opacity: Int) {
        overlayOpacity = opacity
        invalidate()
    }

    /**
     * What the overlay's mask slider sets: BITMAP_FOREGROUND its strength behind the person,
     * OVERLAY_PORTRAIT its strength over the person, EASER the eraser size.
     */
    fun setOverlayMode(mode: String) {
        overlayState = mode
    }

    fun setOverlayMask(progress: Int) {
        when (overlayState) {
            STATE_FOREGROUND -> overlayForeground = progress
            STATE_PORTRAIT -> overlayPortrait = progress
            MODE_EASER -> overlay.size = progress
        }
        invalidate()
    }

    /**
     * An element (bird, moon...) placed in the upper part of the photo, a third of its width wide,
     * drawn with the named blend mode; it is moved with one finger and sized with two in the
     * element tab. Null removes it.
     */
    fun setBitmapElement(bitmap: Bitmap?, mode: String) {
        bitmapElement = bitmap
        elementMode = UtilsViewSky.getMode(mode)
        elementX = -1f
        elementScale = 1f
        element.clear()
        notifyUndo(element)
        invalidate()
    }

    fun setOpacityElement(opacity: Int) {
        elementOpacity = opacity
        invalidate()
    }

    /** As setOverlayMode, for the element. */
    fun setElementMode(mode: String) {
        elementState = mode
    }

    fun setElementMask(progress: Int) {
        when (elementState) {
            STATE_FOREGROUND -> elementForeground = progress
            STATE_PORTRAIT -> elementPortrait = progress
            MODE_EASER -> element.size = progress
        }
        invalidate()
    }

    fun undoBitmapSky() = undo(sky)
    fun redoBitmapSky() = redo(sky)
    fun undoClick() = undo(overlay)
    fun redoClick() = redo(overlay)
    fun undoElement() = undo(element)
    fun redoElement() = redo(element)

    private fun undo(layer: EraseLayer) {
        if (layer.strokes.isEmpty()) return
        layer.redo.add(layer.strokes.removeAt(layer.strokes.size - 1))
        layer.cache = null
        notifyUndo(layer)
        invalidate()
    }

    private fun redo(layer: EraseLayer) {
        if (layer.redo.isEmpty()) return
        layer.strokes.add(layer.redo.removeAt(layer.redo.size - 1))
        layer.cache = null
        notifyUndo(layer)
        invalidate()
    }

    private fun notifyUndo(layer: EraseLayer) {
        val canUndo = layer.strokes.isNotEmpty()
        val canRedo = layer.redo.isNotEmpty()
        when (layer) {
            sky -> {
                listener?.undoSky(canUndo)
                listener?.redoSky(canRedo)
            }
            overlay -> {
                listener?.undoSelected(canUndo)
                listener?.redoSelect(canRedo)
            }
            else -> {
                listener?.unElementSky(canUndo)
                listener?.reElementSky(canRedo)
            }
        }
    }

    /** Reports the largest size of the photo's ratio that fits the area, once both are known. */
    private fun sendSize() {
        if (ratio <= 0f || maxWidth <= 0f || maxHeight <= 0f || bitmapPhoto == null) return
        var fitWidth = maxWidth
        var fitHeight = maxWidth / ratio
        if (fitHeight > maxHeight) {
            fitHeight = maxHeight
            fitWidth = maxHeight * ratio
        }
        listener?.getSizeView(fitWidth.toInt(), fitHeight.toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        personLayer = null
        sky.cache = null
        overlay.cache = null
        element.cache = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val photo = bitmapPhoto ?: return
        if (width <= 0 || height <= 0) return
        val full = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawBitmap(photo, null, full, bitmapPaint)

        if (bitmapSky != null) {
            val layer = skyLayer()
            drawLayer(canvas, layer, PorterDuff.Mode.SRC_OVER, skyOpacity * 255 / 100)
            modeSky?.let { drawLayer(canvas, layer, it, modeSkyOpacity * 255 / 100) }
        }
        val overlayLayer = if (bitmapOverlay != null) overlayLayer() else null
        val elementLayer = if (bitmapElement != null) elementLayer() else null
        overlayLayer?.let {
            drawLayer(canvas, it, overlayMode, overlayOpacity * overlayForeground * 255 / 10000)
        }
        elementLayer?.let {
            drawLayer(canvas, it, elementMode, elementOpacity * elementForeground * 255 / 10000)
        }

        val person = personLayer()
        canvas.drawBitmap(person, 0f, 0f, bitmapPaint)

        if (overlayLayer != null && overlayPortrait > 0) {
            drawLayer(canvas, onPerson(overlayLayer, person), overlayMode,
                overlayOpacity * overlayPortrait * 255 / 10000)
        }
        if (elementLayer != null && elementPortrait > 0) {
            drawLayer(canvas, onPerson(elementLayer, person), elementMode,
                elementOpacity * elementPortrait * 255 / 10000)
        }
        bitmapFilter?.let {
            layerPaint.xfermode = PorterDuffXfermode(filterMode)
            layerPaint.alpha = filterOpacity * 255 / 100
            canvas.drawBitmap(it, null, cover(it, 0), layerPaint)
        }
    }

    private fun drawLayer(canvas: Canvas, layer: Bitmap, mode: PorterDuff.Mode, alpha: Int) {
        layerPaint.xfermode = PorterDuffXfermode(mode)
        layerPaint.alpha = alpha.coerceIn(0, 255)
        canvas.drawBitmap(layer, 0f, 0f, layerPaint)
    }

    /** Where bitmap covers the view; shift (0 to 100) enlarges it and moves it down. */
    private fun cover(bitmap: Bitmap, shift: Int): RectF {
        val scale = max(width / bitmap.width.toFloat(), height / bitmap.height.toFloat()) *
                (1 + shift / 100f)
        val drawWidth = bitmap.width * scale
        val drawHeight = bitmap.height * scale
        val left = (width - drawWidth) / 2
        val top = (height - drawHeight) / 2 + shift / 100f * height / 2
        return RectF(left, top, left + drawWidth, top + drawHeight)
    }

    private fun newLayer() = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    /** Clears the layer's erased strokes, the one being drawn included, from bitmap. */
    private fun erase(canvas: Canvas, layer: EraseLayer) {
        for ((path, size) in layer.strokes) {
            erasePaint.strokeWidth = size
            canvas.drawPath(path, erasePaint)
        }
        layer.current?.let {
            erasePaint.strokeWidth = brushWidth(layer.size)
            canvas.drawPath(it, erasePaint)
        }
    }

    private fun skyLayer(): Bitmap {
        sky.cache?.let { return it }
        val layer = newLayer()
        val canvas = Canvas(layer)
        canvas.drawBitmap(bitmapSky!!, null, cover(bitmapSky!!, shift), bitmapPaint)
        if (horizon > 0) {
            // Opaque above the horizon line, gone a fifth of the height below it.
            val line = height * (1 - horizon / 100f)
            val fade = Paint().apply {
                shader = LinearGradient(0f, line, 0f, line + height / 5f, Color.BLACK,
                    Color.TRANSPARENT, Shader.TileMode.CLAMP)
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), fade)
        }
        erase(canvas, sky)
        sky.cache = layer
        return layer
    }

    private fun overlayLayer(): Bitmap {
        overlay.cache?.let { return it }
        val layer = newLayer()
        val canvas = Canvas(layer)
        canvas.drawBitmap(bitmapOverlay!!, null, cover(bitmapOverlay!!, 0), bitmapPaint)
        erase(canvas, overlay)
        overlay.cache = layer
        return layer
    }

    private fun elementLayer(): Bitmap {
        element.cache?.let { return it }
        val bitmap = bitmapElement!!
        placeElement()
        val drawWidth = width / 3f * elementScale
        val drawHeight = drawWidth * bitmap.height / bitmap.width
        val layer = newLayer()
        val canvas = Canvas(layer)
        canvas.drawBitmap(bitmap, null, RectF(elementX - drawWidth / 2, elementY - drawHeight / 2,
            elementX + drawWidth / 2, elementY + drawHeight / 2), bitmapPaint)
        erase(canvas, element)
        element.cache = layer
        return layer
    }

    /** layer kept only where the person is. */
    private fun onPerson(layer: Bitmap, person: Bitmap): Bitmap {
        val masked = layer.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(masked).drawBitmap(person, 0f, 0f, maskPaint)
        return masked
    }

    /**
     * The photo at view size, visible only where the person is; the cut-out's alpha is blurred
     * over feather / 1000 of the smaller side, so the edge fades into the sky.
     */
    private fun personLayer(): Bitmap {
        personLayer?.let { return it }
        val w = width
        val h = height
        val photo = IntArray(w * h)
        Bitmap.createScaledBitmap(bitmapPhoto!!, w, h, true).getPixels(photo, 0, w, 0, 0, w, h)
        val people = IntArray(w * h)
        Bitmap.createScaledBitmap(bitmapPeople!!, w, h, true).getPixels(people, 0, w, 0, 0, w, h)
        val alpha = IntArray(w * h) { Color.alpha(people[it]) }
        val radius = feather * min(w, h) / 1000
        if (radius > 0) blur(alpha, w, h, radius)
        for (i in photo.indices) photo[i] = (alpha[i] shl 24) or (photo[i] and 0xFFFFFF)
        val layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        layer.setPixels(photo, 0, w, 0, 0, w, h)
        personLayer = layer
        return layer
    }

    /** Box blur of values (w x h) over radius, across then down. */
    private fun blur(values: IntArray, w: Int, h: Int, radius: Int) {
        val line = IntArray(max(w, h))
        for (y in 0 until h) boxLine(values, y * w, 1, w, radius, line)
        for (x in 0 until w) boxLine(values, x, w, h, radius, line)
    }

    private fun boxLine(values: IntArray, start: Int, step: Int, count: Int, radius: Int, line: IntArray) {
        for (i in 0 until count) line[i] = values[start + i * step]
        var sum = 0
        for (i in -radius..radius) sum += line[i.coerceIn(0, count - 1)]
        for (i in 0 until count) {
            values[start + i * step] = sum / (2 * radius + 1)
            sum += line[(i + radius + 1).coerceAtMost(count - 1)] - line[(i - radius).coerceAtLeast(0)]
        }
    }

    /** Whether any pixel of the cut-out is visible, read a row at a time. */
    private fun hasPerson(people: Bitmap): Boolean {
        val row = IntArray(people.width)
        for (y in 0 until people.height) {
            people.getPixels(row, 0, people.width, 0, y, people.width, 1)
            if (row.any { Color.alpha(it) > 0 }) return true
        }
        return false
    }

    private fun brushWidth(size: Int) = size * resources.displayMetrics.density / 2

    private fun tabLayer(): EraseLayer? = when (tabView) {
        "TAB_SKY" -> sky
        "TAB_OVERLAY" -> overlay
        "TAB_ELEMENT" -> element
        else -> null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bitmapPhoto == null) return false
        val layer = tabLayer()
        if (modeView == MODE_EASER && layer != null) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> layer.current = Path().apply { moveTo(event.x, event.y) }
                MotionEvent.ACTION_MOVE -> layer.current?.lineTo(event.x, event.y)
                MotionEvent.ACTION_UP -> layer.current?.let {
                    it.lineTo(event.x + 0.1f, event.y)
                    layer.strokes.add(Pair(it, brushWidth(layer.size)))
                    layer.redo.clear()
                    layer.current = null
                    notifyUndo(layer)
                }
                MotionEvent.ACTION_CANCEL -> layer.current = null
            }
            layer.cache = null
            invalidate()
            return true
        }
        if (tabView == "TAB_ELEMENT" && bitmapElement != null) {
            moveElement(event)
            return true
        }
        if (event.actionMasked == MotionEvent.ACTION_DOWN) listener?.onTouchDown()
        return false
    }

    /** A new element starts in the middle of the upper half. */
    private fun placeElement() {
        if (elementX < 0f) {
            elementX = width / 2f
            elementY = height / 4f
        }
    }

    /** One finger moves the element, two size it. */
    private fun moveElement(event: MotionEvent) {
        placeElement()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                listener?.onShowTabElement()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                startDistance = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
                startScale = elementScale
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount >= 2 && startDistance > 0f) {
                    elementScale = startScale *
                            hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) / startDistance
                } else if (event.pointerCount == 1) {
                    elementX += event.x - lastX
                    elementY += event.y - lastY
                    lastX = event.x
                    lastY = event.y
                }
                element.cache = null
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                startDistance = 0f
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
        }
    }

    companion object {
        private const val MODE_NONE = "NONE"
        private const val MODE_EASER = "EASER"
        private const val STATE_FOREGROUND = "BITMAP_FOREGROUND"
        private const val STATE_PORTRAIT = "OVERLAY_PORTRAIT"
        private const val DEFAULT_ERASER = 80
    }
}
