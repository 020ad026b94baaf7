/*
 * Shows a photo with a transparent layer of the same pixel size above it, and paints finger
 * strokes onto that layer in photo pixels. Touches are ignored until setWidthHeight supplies the
 * photo and the layer. Each stroke records its points and the settings at its start: brush strokes
 * stamp images along the path, and erase strokes clear a round line. Undo and redo move whole
 * strokes between two lists, and redraw then clears the layer and replays every kept stroke.
 */
package g3.module.brush.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shows the photo and paints on a layer above it: in "brush" state a finger stroke stamps the
 * brush images one after another along its path (tinted with the colour for colour brushes), in
 * "easer" state it wipes the layer back to the photo. Strokes can be undone and redone.
 */
class BrushView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * undoSelected and redoSelect report whether an undo or redo is available. onProgress(false)
     * and onProgress(true) bracket a brush-image load.
     */
    interface BrushViewListener {
        fun undoSelected(selected: Boolean)
        fun redoSelect(selected: Boolean)
        fun onTouchView(isTouch: Boolean)
        fun onProgress(done: Boolean)
        fun sizeImage(size: Int, stateView: String)
    }

    /**
     * Shared by every BrushView, so setting it on one view sets it for all. It is read at each
     * touch-down.
     */
    companion object {
        /**
         * "brush" or "easer", read by the size bar of the brush screens.
         */
        var stateView = "brush"
    }

    /**
     * Sizes are in photo pixels. The stamps are spaced half a stamp apart.
     */
    private class Stroke(val erase: Boolean, val stamps: List<Bitmap>, val isColor: Boolean, val color: Int, val size: Float) {
        /**
         * Touch points in photo pixels, kept so that redraw can replay the stroke.
         */
        val points = ArrayList<PointF>()
        /**
         * Path length covered since the last stamp, carried into the next segment so the spacing
         * stays even across touch events.
         */
        var carry = 0f
        var count = 0
    }

    private var listener: BrushViewListener? = null
    private var photo: Bitmap? = null
    private var layer: Bitmap? = null
    private var layerCanvas: Canvas? = null
    private var stamps: List<Bitmap> = emptyList()
    /**
     * Grows with each setBitmapIcon call, and a finished load is used only if no newer call has
     * started since.
     */
    private var loadId = 0
    private var isColor = false
    private var color = Color.WHITE
    /**
     * Stroke size in view pixels, which a stroke converts to photo pixels at touch-down.
     */
    private var strokeWidth = 200
    /**
     * Kept strokes, oldest first. undoClick moves the last one to undone and redoClick moves it
     * back.
     */
    private val strokes = ArrayList<Stroke>()
    private val undone = ArrayList<Stroke>()
    private var current: Stroke? = null
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * CLEAR makes erased layer pixels transparent, so the photo shows through.
     */
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    fun setOnBrushListener(listener: BrushViewListener) {
        this.listener = listener
    }

    fun setStateView(state: String) {
        stateView = state
    }

    fun setColor(color: String) {
        this.color = Color.parseColor(color)
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = Math.max(width, 1)
        listener?.sizeImage(strokeWidth, stateView)
    }

    /**
     * The photo, already fitted to width x height, which the view takes as its size.
     */
    fun setWidthHeight(width: Int, height: Int, bitmap: Bitmap) {
        photo = bitmap
        // A new empty layer of the photo's pixel size, onto which redraw replays any kept strokes.
        // layoutParams must already be set.
        val layer = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        this.layer = layer
        layerCanvas = Canvas(layer)
        redraw()
        layoutParams.width = width
        layoutParams.height = height
        requestLayout()
    }

    /**
     * Loads the brush images off the main thread; onProgress(false) until they are there. A
     * brush whose images fail to load paints nothing.
     */
    fun setBitmapIcon(listImage: ArrayList<String>, isColor: Boolean, strokeWidth: Int) {
        this.isColor = isColor
        setStrokeWidth(strokeWidth)
        listener?.onProgress(false)
        val id = ++loadId
        // Glide's get() blocks until each image is ready, so the list is built on the io
        // scheduler. One failed image sends the whole load to the error branch.
        Observable.fromCallable { listImage.map { Glide.with(context).asBitmap().load(it).submit().get() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (id == loadId) {
                    // Strokes already made keep the image list they started with, so switching
                    // brushes does not change their replay.
                    stamps = it
                    listener?.onProgress(true)
                }
            }, {
                if (id == loadId) {
                    stamps = emptyList()
                    listener?.onProgress(true)
                }
            })
    }

    fun undoClick() {
        if (strokes.isEmpty()) return
        undone.add(strokes.removeAt(strokes.size - 1))
        redraw()
    }

    fun redoClick() {
        if (undone.isEmpty()) return
        strokes.add(undone.removeAt(undone.size - 1))
        redraw()
    }

    private fun redraw() {
        val canvas = layerCanvas ?: return
        layer?.eraseColor(Color.TRANSPARENT)
        for (stroke in strokes) {
            val points = ArrayList(stroke.points)
            stroke.points.clear()
            // A copy of the points is replayed because addPoint appends to stroke.points.
            // Resetting carry and count restarts the spacing and the image cycle, so the replay
            // stamps the same places with the same images.
            stroke.carry = 0f
            stroke.count = 0
            points.forEach { addPoint(stroke, it, canvas) }
        }
        listener?.undoSelected(strokes.isNotEmpty())
        listener?.redoSelect(undone.isNotEmpty())
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val photo = photo ?: return false
        val canvas = layerCanvas ?: return false
        // Maps view pixels to photo pixels by width alone, assuming the view keeps the photo's
        // aspect ratio. For example, a photo 1080 wide in a 540-wide view gives 2, so a touch at
        // (100, 50) lands at (200, 100) and width 200 becomes 400.
        val scale = photo.width / width.toFloat()
        val point = PointF(event.x * scale, event.y * scale)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onTouchView(true)
                // Mode, images, colour and size are fixed at touch-down, so changing them
                // mid-stroke does not affect the stroke.
                val erase = stateView == "easer"
                // Without brush images a brush stroke paints nothing.
                current = if (erase || stamps.isNotEmpty()) Stroke(erase, stamps, isColor, color, strokeWidth * scale) else null
                current?.let { addPoint(it, point, canvas) }
            }
            MotionEvent.ACTION_MOVE -> current?.let { addPoint(it, point, canvas) }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                listener?.onTouchView(false)
                current?.let {
                    strokes.add(it)
                    // A new stroke drops the redo history.
                    undone.clear()
                    listener?.undoSelected(true)
                    listener?.redoSelect(false)
                }
                current = null
            }
        }
        invalidate()
        return true
    }

    private fun addPoint(stroke: Stroke, point: PointF, canvas: Canvas) {
        val last = stroke.points.lastOrNull()
        stroke.points.add(point)
        if (stroke.erase) {
            erasePaint.strokeWidth = stroke.size
            if (last == null) canvas.drawPoint(point.x, point.y, erasePaint)
            else canvas.drawLine(last.x, last.y, point.x, point.y, erasePaint)
            return
        }
        if (last == null) {
            stamp(stroke, point.x, point.y, canvas)
            return
        }
        // For example, size 40 gives spacing 20. A 50-pixel segment with carry 0 stamps at 20 and
        // 40 and leaves carry 10. The next 15-pixel segment stamps at 10, again 20 from the
        // previous stamp, and leaves carry 5.
        val spacing = Math.max(stroke.size / 2, 1f)
        val distance = Math.hypot((point.x - last.x).toDouble(), (point.y - last.y).toDouble()).toFloat()
        // carry always ends below spacing, so position starts above zero and a zero-length move
        // stamps nothing and never divides by zero.
        var position = spacing - stroke.carry
        while (position <= distance) {
            val t = position / distance
            stamp(stroke, last.x + (point.x - last.x) * t, last.y + (point.y - last.y) * t, canvas)
            position += spacing
        }
        stroke.carry = distance - (position - spacing)
    }

    /**
     * The next brush image, its longer side the stroke size, centred on x, y.
     */
    private fun stamp(stroke: Stroke, x: Float, y: Float, canvas: Canvas) {
        // Cycles through the images: with 3 images, stamps 0, 1, 2, 3 use images 0, 1, 2, 0.
        // onTouchEvent makes sure a brush stroke starts only with a non-empty list.
        val image = stroke.stamps[stroke.count % stroke.stamps.size]
        stroke.count++
        val scale = stroke.size / Math.max(image.width, image.height)
        val halfWidth = image.width * scale / 2
        val halfHeight = image.height * scale / 2
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        // SRC_IN keeps the image's alpha and replaces its colour, so a colour brush stamps its
        // shape in the chosen colour.
        if (stroke.isColor) paint.colorFilter = PorterDuffColorFilter(stroke.color, PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(image, null, RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight), paint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bounds = Rect(0, 0, width, height)
        // The photo and the layer are both stretched to the view bounds, so their photo-pixel
        // contents line up.
        photo?.let { canvas.drawBitmap(it, null, bounds, bitmapPaint) }
        layer?.let { canvas.drawBitmap(it, null, bounds, bitmapPaint) }
    }
}
