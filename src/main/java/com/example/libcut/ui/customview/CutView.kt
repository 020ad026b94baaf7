/*
 * Shows a background bitmap with an overlay bitmap above it that the user paints on with one
 * finger, either marking it with a translucent red stroke or erasing it, and pans and zooms both
 * layers with two fingers through one shared matrix. setBitmap and setOnBrushListener must both be
 * called before the next layout, because onLayout seeds the history and reports the size. The
 * touch handlers only build livePath and move matrices; onDraw is what burns the path into the
 * overlay on each frame. Each lift pushes a snapshot into two lists that drive undo and redo, and
 * saveFile combines overlay and background into a mask image off the main thread.
 */
package com.example.libcut.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.appcompat.widget.AppCompatImageView

import com.example.libcut.R
import com.example.libcut.utils.BaseRx

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.max
import kotlin.math.min

class CutView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    /**
     * Chooses which layer operation onDraw applies each frame; any value other than MODE_DRAW or
     * MODE_ERASER leaves only the background drawn.
     */
    private var mode: Int = MODE_DRAW

    /**
     * False after each setBitmap until the next layout, so the setup in onLayout runs once per
     * bitmap rather than on every layout pass.
     */
    private var isTranDefault = false

    private var zoomFactor: Float = 0f

    private var bitmapOrigin: Bitmap? = null

    private var rotationAngle = 0f

    companion object {

        private const val DRAG = 1

        private const val ZOOM = 2

        private const val NONE = 0

        const val MODE_DRAW = 1

        const val MODE_ERASER = 2

        /**
         * Lower bound for the pinch distance ratio computed in moveMode; a ratio such as 0.05 is
         * raised to 0.1.
         */
        private var LIMIT_ZOOM_OUT = 0.1f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // bitmapCurrent and cutViewListener must be non-null here; the !! calls throw if setBitmap
        // or setOnBrushListener has not run before this layout.
        if (!isTranDefault) {
            matrixCut.setTranslate(0f, 0f)
            val si = (width - bitmapCurrent!!.width) / 2f
            Log.d("onLayoutonLayout", "si=" + si)

            // Later frames paint into bitmapCurrent through a Canvas, which needs a mutable
            // bitmap, so the copy is taken before the first stroke.
            bitmapCurrent = BitmapUtil.mutableCopy(bitmapCurrent!!, context)
            // Both lists start with the unpainted state, so after the first stroke an undo returns
            // to it and redo indices line up with listBitmapCurrent.
            listBitmapCurrent.add(bitmapCurrent!!.copy(bitmapCurrent!!.config, true))
            listUndoRedo.add(bitmapCurrent!!)
            // Arguments go height first, then width.
            cutViewListener!!.updateHeight(bitmapCurrent!!.height, bitmapCurrent!!.width)
        }
        isTranDefault = true
    }

    fun setMode(state: Int) {
        mode = state
    }

    /**
     * Read on every frame when onDraw strokes livePath, so a change widens the stroke in progress;
     * the cursor circle takes the new size only at the next touch-down.
     */
    fun setProgressSeekBar(progress: Int) {
        strokeSize = progress
    }

    /**
     * The new bitmaps take full effect in onLayout, which reseeds the cleared history and reports
     * the size again.
     */
    fun setBitmap(bitmapBackground: Bitmap, bitmapDraw: Bitmap) {
        bitmapDefault = bitmapBackground
        bitmapOrigin = bitmapDraw
        bitmapCurrent = bitmapDraw
        listBitmapCurrent.clear()
        listUndoRedo.clear()
        isTranDefault = false
        requestLayout()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        clipBounds_canvas = canvas?.clipBounds
        // The background uses the same matrix as the overlay, so pan and zoom move both layers
        // together.
        canvas?.drawBitmap(bitmapDefault!!, matrixCut, null)
        when (mode) {
            MODE_DRAW -> moveDraw(canvas)
            MODE_ERASER -> eraseDraw(canvas)
        }
        // isTouchDown stays true after the finger lifts, so the cursor is still drawn then;
        // onTouchUp hides it by shrinking it to 1×1 at the origin.
        if (isTouchDown) if (bitmapCircle != null) canvas!!.drawBitmap(
            bitmapCircle!!,
            matrixCircle,
            paintCircle
        )
    }

    private fun eraseDraw(canvas: Canvas?) {
        // The whole path is cleared again on every frame, and the result is then replaced by a
        // copy.
        bitmapCurrent = bitmapClear().copy(bitmapCurrent!!.config, true)
        canvas?.drawBitmap(bitmapCurrent!!, matrixCut, null)
    }

    private fun moveDraw(canvas: Canvas?) {
        // The stroke is painted into the current bitmap and a copy then replaces it, so
        // bitmapCurrent is a fresh bitmap holding everything drawn so far.
        bitmapCurrent = bitmapDraw().copy(bitmapCurrent!!.config, true)
        canvas!!.drawBitmap(bitmapCurrent!!, matrixCut, null)
    }

    /**
     * Paints the whole livePath into bitmapCurrent itself, not a copy, and returns that same
     * bitmap. With DST_ATOP the result alpha equals the paint alpha of 90 under the stroke, so
     * repainting the same path every frame does not keep darkening it; opaque pixels keep their
     * own colour, transparent ones take red.
     */
    private fun bitmapDraw(): Bitmap {
        val bitmapTemp = bitmapCurrent
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(bitmapTemp!!)
        canvas.matrix = matrixCut
        paint.color = Color.RED
        paint.alpha = 90
        paint.strokeWidth = strokeSize.toFloat()
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.isDither = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
        canvas.drawPath(livePath, paint)
        return bitmapTemp
    }

    /**
     * Paints livePath with CLEAR into bitmapCurrent and returns that same bitmap, making pixels
     * under the stroke fully transparent; only the width and shape of the stroke matter here, not
     * its colour.
     */
    private fun bitmapClear(): Bitmap {
        val bitmapTemp = bitmapCurrent
        val canvas = Canvas(bitmapTemp!!)
        canvas.drawARGB(0, 0, 0, 0)
        val paint = Paint()
        paint.strokeWidth = strokeSize.toFloat()
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        canvas.drawPath(livePath, paint)
        return bitmapTemp
    }

    /**
     * Background layer; it is also the first input to makeMaskImage when saving.
     */
    private var bitmapDefault: Bitmap? = null
    private val matrixCut = Matrix()
    private var bitmapCurrent: Bitmap? = null
    /**
     * States up to the one on screen; its last entry is what undo and redo restore into
     * bitmapCurrent.
     */
    private var listBitmapCurrent = ArrayList<Bitmap>()
    private var strokeSize = 30
    /**
     * Points in view coordinates; replaced by an empty Path after each lift so onDraw stops
     * reapplying the finished stroke.
     */
    private var livePath = Path()
    private var modeTouch = 0
    private var clipBounds_canvas: Rect? = null
    private var pathY = 0f
    private var lastEvent: FloatArray? = null
    private var pathX = 0f
    /**
     * Set by undoClick; the next touch-down then drops the redo states past the current one.
     */
    private var isDraw = false
    private val bitmapSize: Bitmap = BitmapUtil.drawableToBitmap(
        context.resources.getDrawable(
            R.drawable.custom_circle
        )
    )
    /**
     * Cursor preview drawn at the finger while painting, sized to strokeSize.
     */
    private var bitmapCircle: Bitmap? = ZoomImageUtil.getResizedBitmap(bitmapSize, strokeSize, strokeSize)
    private val matrixCircle = Matrix()
    private val mScaleDetector: ScaleGestureDetector
    /**
     * Cumulative pinch factor from the scale detector, kept within 0.1 to 5; moveMode scales
     * matrixCut by it around mid.
     */
    private var mScaleFactor = 1.0f
    private val paintCircle: Paint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * Minimum finger travel in pixels along either axis before livePath grows.
     */
    private val touchLivePath = 4f
    /**
     * Every recorded state, including undone ones; redo reads the entry at index
     * listBitmapCurrent.size.
     */
    private val listUndoRedo = ArrayList<Bitmap>()
    private var oldDist = 1f
    /**
     * Snapshot of matrixCut taken at touch-down and again when a second finger lands; zoom
     * rebuilds from it on each move, so transforms do not compound across events.
     */
    private val savedMatrix = Matrix()
    private val start = PointF()
    private val mid = PointF()
    /**
     * Routes ACTION_MOVE to painting when true and to the zoom gesture when false; only a second
     * finger clears it.
     */
    private var isTouchDown = false

    private val scaleListener: ScaleGestureDetector.SimpleOnScaleGestureListener =
        object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Factors multiply across events, e.g. 1.0 then 1.2 then 1.5 gives 1.8, while a
                // product of 7.0 is held at 5.0.
                mScaleFactor *= detector.scaleFactor
                mScaleFactor = max(0.1f, min(mScaleFactor, 5.0f))
                invalidate()
                return true
            }
        }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Fed every event first, so mScaleFactor is already updated when moveMode reads it in the
        // same ACTION_MOVE.
        mScaleDetector.onTouchEvent(event!!)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                onTouchDown(event)
                invalidate()
                return true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                onTouchPointerDown(event)
                return true
            }
            MotionEvent.ACTION_UP -> {
                onTouchUp()
                invalidate()
                return true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onTouchPointerUp()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                onTouchMove(event)
                invalidate()
                return true
            }
            else -> return false
        }
    }

    /**
     * Lifting the second finger drops the gesture and discards the path, so later moves with
     * isTouchDown false do nothing until the next ACTION_DOWN.
     */
    private fun onTouchPointerUp() {
        modeTouch = NONE
        lastEvent = null
        livePath = Path()
    }

    /**
     * Runs on every final lift, even after a zoom-only gesture, so each lift becomes one undo
     * step; the copies keep stored states apart from later painting on bitmapCurrent.
     */
    private fun onTouchUp() {
        bitmapCircle = ZoomImageUtil.getResizedBitmap(bitmapSize, 1, 1)
        matrixCircle.setTranslate(0f, 0f)
        listBitmapCurrent.add(bitmapCurrent!!.copy(bitmapCurrent!!.config, true))
        listUndoRedo.add(bitmapCurrent!!.copy(bitmapCurrent!!.config, true))
        if (listBitmapCurrent.isNotEmpty()) {
            // listener pass trạng thái
            cutViewListener?.undoSelected(true)
        }
        livePath = Path()
    }

    private fun onTouchMove(event: MotionEvent) {
        if (isTouchDown) {
            brushMove(event)
        } else {
            moveMode(event)
        }
    }

    /**
     * Only ZOOM acts. Each move rebuilds matrixCut from savedMatrix, translates it by the first
     * pointer's offset from start, then scales by mScaleFactor around mid. The distance ratio is
     * clamped and stored in zoomFactor but does not enter matrixCut.
     */
    private fun moveMode(event: MotionEvent) {
        when (modeTouch) {
            ZOOM -> {
                matrixCut.set(savedMatrix)
                val dx = event.x - start.x
                val dy = event.y - start.y
                val newDist = ZoomImageUtil.spacing(event)
                // pinch to zoom
                if (newDist > 10f) {
                    getMatrix().set(savedMatrix)
                    val scale = (newDist / oldDist).let {
                        if (it < LIMIT_ZOOM_OUT) {
                            LIMIT_ZOOM_OUT
                        } else it
                    }
                    zoomFactor = scale
                    matrixCut.postTranslate(dx, dy)
                    matrixCut.postScale(mScaleFactor, mScaleFactor, mid.x, mid.y)
                }
            }
        }
    }

    /**
     * Moves under 4 px on both axes are ignored. Otherwise the previous point is the control point
     * and the midpoint the end, e.g. previous (100,100) and finger (110,104) add a curve ending at
     * (105,102), which smooths the line. The cursor follows every move.
     */
    private fun brushMove(event: MotionEvent) {
        val dx = Math.abs(event.x - pathX)
        val dy = Math.abs(event.y - pathY)
        if (dx >= touchLivePath || dy >= touchLivePath) {
            livePath.quadTo(pathX, pathY, (event.x + pathX) / 2, (event.y + pathY) / 2)
            pathX = event.x
            pathY = event.y
        }
        matrixCircle.setTranslate(
            event.x - bitmapCircle!!.width / 2,
            event.y - bitmapCircle!!.height / 2
        )
    }


    /**
     * Stops painting for the rest of the gesture. Zoom starts only when the spacing value exceeds
     * 10; otherwise modeTouch stays DRAG, which moveMode ignores. savedMatrix and mid are taken
     * here, so zoom is measured from when the second finger lands.
     */
    private fun onTouchPointerDown(event: MotionEvent) {
        isTouchDown = false
        oldDist = ZoomImageUtil.spacing(event)
        modeTouch = DRAG
        if (oldDist > 10f) {
            savedMatrix.set(matrixCut)
            ZoomImageUtil.midPoint(mid, event)
            modeTouch = ZOOM
        }
        lastEvent = FloatArray(4).apply {
            this[0] = event.getX(0)
            this[1] = event.getX(1)
            this[2] = event.getY(0)
            this[3] = event.getY(1)
        }
        rotationAngle = ZoomImageUtil.rotation(event)
    }

    /**
     * If the last action was an undo, redo states beyond the current one are discarded before the
     * new stroke starts. Then begins livePath at the finger, records start for panning and centres
     * a strokeSize cursor on the finger.
     */
    private fun onTouchDown(event: MotionEvent) {
        if (isDraw) {
            listUndoRedo.clear()
            listUndoRedo.addAll(listBitmapCurrent)
            cutViewListener?.redoSelect(false)
            isDraw = false
        }
        livePath.moveTo(event.x, event.y)
        isTouchDown = true
        savedMatrix.set(matrixCut)
        start[event.x] = event.y
        pathX = event.x
        pathY = event.y
        bitmapCircle = ZoomImageUtil.getResizedBitmap(bitmapSize, strokeSize, strokeSize)
        matrixCircle.setTranslate(
            event.x - bitmapCircle!!.width / 2,
            event.y - bitmapCircle!!.height / 2
        )
        lastEvent = null

    }

    /**
     * Works on an io thread and delivers on the main thread: saveAlpha first makes painted pixels
     * opaque, then makeMaskImage combines background and overlay. Nothing is emitted when
     * bitmapDefault is null, and errors reach an empty handler, so bitmapSuccess is not called in
     * either case.
     */
    fun saveFile(bitmapSuccess: (bitmap: Bitmap) -> Unit) {
        val rx = BaseRx()
        val function: (ObservableEmitter<Bitmap>) -> Unit = {
            saveAlpha()
            val bitmapZoom =
                bitmapDefault?.let { bitmap ->
                    BitmapUtil.makeMaskImage(
                        bitmap,
                        bitmapCurrent!!
                    )
                }
            bitmapZoom?.let { bit ->
                it.onNext(bit)
            }
        }
        val function1: (Bitmap) -> Unit = { bitmapSuccess(it) }
        val function2: (Throwable) -> Unit = { }
        rx.composite.add(
            Observable.create<Bitmap> { function(it) }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    { function1(it) },
                    { function2(it) }
                )
        )
    }

    /**
     * Rewrites bitmapCurrent in place: any pixel with alpha above zero becomes opaque with its RGB
     * kept, e.g. a stroke pixel of alpha 90 becomes 255, while fully transparent pixels stay
     * transparent.
     */
    private fun saveAlpha() {
        for (x in 0 until bitmapCurrent!!.width) {
            for (y in 0 until bitmapCurrent!!.height) {
                val pixel = bitmapCurrent!!.getPixel(x, y)
                val A = Color.alpha(pixel)
                val R = Color.red(pixel)
                val G = Color.green(pixel)
                val B = Color.blue(pixel)
                if (A > 0) {
                    bitmapCurrent!!.setPixel(x, y, Color.argb(255, R, G, B))
                }
            }
        }
    }


    private var cutViewListener: CutViewListener? = null
    /**
     * Must be called before the first layout, since onLayout reports the size through this
     * listener with !!.
     */
    fun setOnBrushListener(callback: CutViewListener) {
        cutViewListener = callback
    }

    /**
     * With equal sizes there is nothing ahead to restore, so only the button states refresh.
     * Otherwise the next stored state is appended; e.g. 3 stored and 1 current takes entry 1 and
     * keeps redo on, and a second redo reaches 3 and turns it off. Clearing isDraw keeps the
     * remaining redo states through the next stroke.
     */
    fun redoClick() {
        isDraw = false
        if (listUndoRedo.size > 0) {
            val list = ArrayList<Bitmap>()
            when {
                listUndoRedo.size == listBitmapCurrent.size -> {
                    //listener pass trạng thái
                    cutViewListener?.undoSelected(true)
                    cutViewListener?.redoSelect(false)
                }
                else -> {
                    list.addAll(listBitmapCurrent)
                    list.add(listUndoRedo[listBitmapCurrent.size])
                    listBitmapCurrent.clear()
                    listBitmapCurrent.addAll(list)

                    cutViewListener?.redoSelect(true)
                    cutViewListener?.undoSelected(true)
                    if (listUndoRedo.size == listBitmapCurrent.size) {
                        cutViewListener?.redoSelect(false)
                        cutViewListener?.undoSelected(true)
                    }
                }
            }

            bitmapCurrent = listBitmapCurrent[listBitmapCurrent.size - 1]
            invalidate()
        }
    }

    /**
     * Drops the last state. From one entry the list becomes empty, undo is turned off and
     * bitmapCurrent keeps the bitmap it already had. Redo is turned on in both branches, and
     * isDraw makes the next touch-down cut off redo states.
     */
    fun undoClick() {
        if (listBitmapCurrent.size > 0) {
            try {
                isDraw = true
                val list = ArrayList<Bitmap>()
                list.addAll(listBitmapCurrent)
                list.removeAt(list.size - 1)
                listBitmapCurrent.clear()
                listBitmapCurrent.addAll(list)
                when {
                    listBitmapCurrent.isEmpty() -> {
                        cutViewListener?.undoSelected(false)
                        cutViewListener?.redoSelect(true)
                    }
                    else -> {
                        cutViewListener?.undoSelected(true)
                        cutViewListener?.redoSelect(true)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (listBitmapCurrent.size > 0) {
                bitmapCurrent = listBitmapCurrent[listBitmapCurrent.size - 1]
            }
            invalidate()
        }
    }

    /**
     * Receives undo and redo button states, and the size reported at the first layout after each
     * setBitmap.
     */
    interface CutViewListener {
        fun undoSelected(selected: Boolean)
        fun redoSelect(selected: Boolean)
        fun updateHeight(height: Int, width: Int)
    }

    private fun getAbsolutePosition(
        oldCenter: Float,
        newCenter: Float,
        mScaleFactor: Float
    ): Float {
        return if (newCenter > oldCenter) {
            oldCenter + ((newCenter - oldCenter) / mScaleFactor)
        } else {
            oldCenter - ((oldCenter - newCenter) / mScaleFactor)
        }
    }

    /**
     * Runs after the property initializers above it, so scaleListener is already assigned when the
     * detector is built.
     */
    init {
        mScaleDetector = ScaleGestureDetector(context, scaleListener)
    }
}
