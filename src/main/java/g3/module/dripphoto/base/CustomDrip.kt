/*
 * Shows a photo cut against a movable overlay bitmap: onDraw paints the overlay through
 * matrixDraw, then the photo scaled into fullRect with SRC_OUT, so the photo shows only where the
 * overlay is transparent. setBitmap decodes the photo on a worker thread; given a mask,
 * makeMaskImage builds the overlay from the stretched default bitmap that onLayout prepares. The
 * fitted photo size is then reported through DripDrawCallback. Touches on the view passed to
 * setOnTouchView drag, pinch and twist the overlay while the tab is DRIP_VIEW, or are forwarded to
 * the callback otherwise.
 */
package g3.module.dripphoto.base

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import g3.module.dripphoto.R

open class CustomDrip @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * NONE, DRAG and ZOOM are the modeView gesture states; setTab is compared only against
     * DRIP_VIEW, so any other tab string behaves as background.
     */
    companion object {
        const val NONE = 0
        const val DRAG = 1
        const val ZOOM = 2
        const val LIMIT_ZOOM_OUT = 0.1f
        const val DRIP_VIEW = "dripView"
        const val BACKGROUND_VIEW = "background"
    }

    private var bitmapSource: Bitmap? = null
    private var bitmapDestination: Bitmap? = null
    private var bitmapDefault: Bitmap? = null
    private var viewProgress: View? = null
    private var isDraw = false
    private var widthSize = 0F
    private var xStart = 0F
    private var yStart = 0F
    private var dx = 0F
    private var dy = 0F
    private var endX = 0F
    private var endY = 0F
    private var viewTouchDrip: View? = null
    private var heightDraw = 0
    private var withDraw = 0
    private var dripDrawCallback: DripDrawCallback? = null
    private var result: Bitmap? = null
    private var sCaleX = 0F
    private var sCaleY = 0F
    /**
     * First access captures the view size, but onLayout and setBitmap reset it to withDraw by
     * heightDraw from the top-left, the photo area onDraw fills.
     */
    private val fullRect: Rect by lazy {
        Rect(0, 0, width, height)
    }
    private var resourceImageDst = R.drawable.custom_tran
    private var paint: Paint = Paint()
    private var resourcesWhile = R.drawable.bitmap_dection

    /**
     * Transform of the overlay in onDraw; savedMatrix holds its value at gesture start, and each
     * move rebuilds from that snapshot so deltas never stack.
     */
    private val matrixDraw = Matrix()

    private val mid = PointF()
    private var oldDist = 1f
    private val savedMatrix = Matrix()

    private var lastEvent: FloatArray? = null
    private var rotateOld: Float = 0F
    private var newRot: Float = 0F
    private var modeView = NONE
    private var startRotation = 0f
    private var drawView: String = ""

    /**
     * Used only for background zoom: factors multiply and are clamped to 0.1..5, so 4.0 after a
     * 1.5 pinch step becomes 5.0.
     */
    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            mScaleFactor *= detector.scaleFactor
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f))
            invalidate()
            return true
        }
    }
    private var mScaleFactor = 1.0f

    private val mScaleDetector: ScaleGestureDetector = ScaleGestureDetector(context, scaleListener)

    init {
        drawView = DRIP_VIEW
        // Software layer lets the SRC_OUT blend in onDraw act on the pixels this view has already
        // drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        if (attrs != null) {
            val arr = context.obtainStyledAttributes(
                    attrs, R.styleable.draw_porter_duff_attributes, 0, 0)

            resourceImageDst = arr
                    .getResourceId(R.styleable.draw_porter_duff_attributes_draw_porter_duff_image_dst,
                            R.drawable.custom_tran)
            resourcesWhile = arr
                    .getResourceId(R.styleable.draw_porter_duff_attributes_draw_porter_duff_image_dst,
                            R.drawable.bitmap_dection)
            arr.recycle()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs once, on the first layout: bitmapDefault is stretched and a blank ARGB result of
        // its size is made for makeMaskImage to paint into; dripDrawCallback!! throws if
        // setOnDripListener was not called first.
        if (isDraw.not()) {
            bitmapDefault = BitmapFactory.decodeResource(resources, R.drawable.bitmap_dection)

            // getResizedBitmap takes height before width, so a 400 by 600 view gives a 1200 by
            // 1200 bitmap.
            bitmapDefault = getResizedBitmap(bitmapDefault, height * 2, width * 3)
            bitmapDefault?.let {
                result = Bitmap.createBitmap(it.width, bitmapDefault!!.height, Bitmap.Config.ARGB_8888)
            }
            // If the source is not decoded yet, withDraw and heightDraw keep their earlier values,
            // 0 at first, until setBitmap recomputes them once it is decoded.
            bitmapSource?.let { checkSizeImage(it.width, it.height) }
            fullRect.set(0, 0, withDraw, heightDraw)
            dripDrawCallback!!.onUpdateSize((withDraw).toFloat(), (heightDraw).toFloat())
        }
        isDraw = true
    }

    /**
     * Fits the image aspect inside the view size. A 2000 by 1000 image in a 1080 by 1500 view
     * gives ratio 0.54 and ratioWith 1.5, so 1080 by 540; a square image takes the shorter side,
     * 1080 by 1080. The context must be an Activity.
     */
    private fun checkSizeImage(widthImage: Int, heightImage: Int) {

        val wm = (context as Activity).windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)

        val widthLayout = width
        val heightLayout = height

        if (widthImage == heightImage) {
            if (widthLayout < heightLayout) {
                withDraw = widthLayout
                heightDraw = widthLayout
                Log.d("checkSizeImage", "ratioWithd=" + withDraw)
            } else {
                withDraw = heightLayout
                heightDraw = heightLayout
                Log.d("checkSizeImage", "ratioWithe=" + withDraw)
            }
        } else {
            val ratio = widthLayout / widthImage.toFloat()
            val ratioWith = heightLayout / heightImage.toFloat()
            if (ratio < ratioWith) {
                withDraw = widthLayout
                heightDraw = (ratio * heightImage).toInt()
                Log.d("checkSizeImage", "ratioWitha=" + withDraw + ",heightDraw=" + heightDraw)
            } else if (ratio > ratioWith) {
                withDraw = (ratioWith * widthImage).toInt()
                heightDraw = heightLayout
                Log.d("checkSizeImage", "ratioWithb=" + withDraw)
            } else {
                withDraw = widthLayout
                heightDraw = (ratio * heightImage).toInt()
                Log.d("checkSizeImage", "ratioWithc=" + withDraw)
            }
        }
    }

    /**
     * Decoding runs off the UI thread, so errorAddFile is called from that worker thread when it
     * returns null or throws. With a mask, makeMaskImage hides the two views later from its own
     * thread; without one they are hidden at once. The posted block resizes only if layout already
     * happened, since onLayout does it otherwise.
     */
    fun setBitmap(pathImage: String, bitmap: Bitmap?, view: View, viewDripTouch: View) {
        viewTouchDrip = viewDripTouch
        viewProgress = view
        Thread {
            try {
                bitmapSource = BitmapFactory.decodeFile(pathImage)
                if (bitmapSource == null) {
                    dripDrawCallback?.errorAddFile()
                }
            } catch (e: Exception) {
                dripDrawCallback?.errorAddFile()
            }

            // Plain overlay shown until makeMaskImage, when a mask is given, swaps in result.
            bitmapDestination = BitmapFactory.decodeResource(resources, resourceImageDst)

            if (bitmap != null) {
                makeMaskImage(bitmapDefault, bitmap)
            } else {
                (context as Activity).runOnUiThread {
                    viewProgress?.visibility = View.GONE
                    viewTouchDrip?.visibility = View.GONE
                }
            }

            post {
                if (isDraw) {
                    bitmapSource?.let { checkSizeImage(it.width, it.height) }
                    fullRect.set(0, 0, withDraw, heightDraw)
                    dripDrawCallback?.onUpdateSize((withDraw).toFloat(), (heightDraw).toFloat())
                }
                invalidate()
            }
        }.start()
    }

    fun setTab(tab: String) {
        drawView = tab
    }

    fun setOnDripListener(callback: DripDrawCallback) {
        dripDrawCallback = callback
    }

    /**
     * Paints bg at full size into result, then the mask with DST_IN, keeping bg only where the
     * mask is opaque; the mask is centred horizontally at the top, so a 1200 wide bg and 400 wide
     * mask give srcX 400. Needs onLayout to have created bitmapDefault and result first.
     */
    private fun makeMaskImage(bg: Bitmap?, mask: Bitmap) {
        Thread {
            val srcX = bitmapDefault!!.width / 2 - mask.width / 2

            val canvas = result?.let { Canvas(it) }

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.apply {
                isAntiAlias = true
                alpha = 255
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }

            canvas?.drawBitmap(bg!!, 0F, 0F, null)
            canvas?.drawBitmap(mask, srcX.toFloat(), 0F, paint)
            paint.xfermode = null
            bitmapDestination = result
            (context as Activity).runOnUiThread {
                widthSize = width.toFloat()
                viewProgress?.visibility = View.GONE
                viewTouchDrip?.visibility = View.GONE
                // Shifts the overlay left by the mask offset, 400 in that example, so the masked
                // strip starts at the view's left edge, and down by half the view height.
                matrixDraw.setTranslate(-((bg!!.width - mask.width) / 2F), height / 2F
                )
                invalidate()
            }
        }.start()
    }

    /**
     * Order matters: the overlay is drawn first as destination, then paint switches to SRC_OUT so
     * the photo shows only where the overlay is transparent and clears the overlay where both
     * overlap. The paint keeps that xfermode for later frames.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmapDestination?.let { canvas.drawBitmap(it, matrixDraw, paint) }
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        bitmapSource?.let {
            canvas.drawBitmap(it, null, fullRect, paint)
        }
    }

    /**
     * Stretches each axis on its own to the exact size, so the aspect ratio is not kept; null
     * passes through.
     */
    private fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null) {
            return bm
        }
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width.toFloat()
        val scaleHeight = newHeight.toFloat() / height.toFloat()
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, true)
    }

    private var startX = 0F
    private var startY = 0F

    /**
     * The scale detector sees every event first. Handled actions return true so the view keeps
     * getting the gesture; a lifting extra finger resets to NONE and, like any exception, returns
     * false.
     */
    fun setOnTouchView(view: View) {
        view.setOnTouchListener { _, event ->
            mScaleDetector.onTouchEvent(event)
            try {
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        actionDown(event)
                        return@setOnTouchListener true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (drawView == DRIP_VIEW) {
                            dripDrawCallback?.onTouchDrip(false)
                        } else {
                            dripDrawCallback?.onTouchBackground(false)
                        }
                        return@setOnTouchListener true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        actionMove(event)
                        invalidate()
                        return@setOnTouchListener true
                    }
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        actionPointerDown(event)
                        return@setOnTouchListener true
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        modeView = NONE
                        lastEvent = null
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Offsets are measured from the first finger's down point. An overlay drag rebuilds from
     * savedMatrix; a background drag reports the view's translation at down plus the offset, so 50
     * plus a 30 move sends 80.
     */
    private fun actionMove(event: MotionEvent) {
        dx = event.x - startX
        dy = event.y - startY
        bitmapDestination?.let {
            if (modeView == DRAG) {
                if (drawView == DRIP_VIEW) {
                    matrixDraw.set(savedMatrix)
                    matrixDraw.postTranslate(dx, dy)
                    endX = dx
                    endY = dy
                } else {
                    dripDrawCallback?.onBackgroundDrag(dx + xStart, dy + yStart)
                }
            }
            if (modeView == ZOOM) {
                // Pinch scale is current over starting finger distance, applied to savedMatrix and
                // floored at LIMIT_ZOOM_OUT: 200 apart at start and 15 now gives 0.075, raised to
                // 0.1. Background zoom forwards mScaleFactor instead.
                val newDist = ZoomImageUtil.spacing(event)
                if (newDist > 10f) {
                    matrixDraw.set(savedMatrix)
                    var scale = newDist / oldDist


                    if (java.lang.Float.compare(scale, LIMIT_ZOOM_OUT) < 0) {
                        scale = LIMIT_ZOOM_OUT
                    }

                    if (drawView == DRIP_VIEW) {
                        matrixDraw.postScale(scale, scale, mid.x, mid.y)
                    } else {
                        dripDrawCallback?.onScaleBackground(mScaleFactor, mScaleFactor)
                    }
                }

                // Rotates by the angle change since the second finger went down, around the same
                // midpoint, after the scale.
                if (lastEvent != null && event.pointerCount >= 2) {
                    newRot = ZoomImageUtil.rotation(event)
                    val r = newRot - startRotation
                    val mtx = FloatArray(9)
                    matrixDraw.getValues(mtx)
                    val tx = mtx[Matrix.MTRANS_X]
                    val ty = mtx[Matrix.MTRANS_Y]
                    val sx = mtx[Matrix.MSCALE_X]
                    val xc = width / 2
                    val yc = height / 2

                    if (drawView == DRIP_VIEW) {
                        matrixDraw.postRotate(r, mid.x, mid.y)
                    }
                    rotateOld = r
                }
            }
        }
    }

    /**
     * Enters ZOOM only when the two fingers are over 10 px apart, snapshotting the matrix and
     * midpoint; finger positions and the starting angle are kept in any case.
     */
    private fun actionPointerDown(event: MotionEvent) {
        try {
            oldDist = ZoomImageUtil.spacing(event)
            if (oldDist > 10f) {
                savedMatrix.set(matrixDraw)
                ZoomImageUtil.midPoint(mid, event)
                modeView = ZOOM
            }
        } catch (e: Exception) {
            print(e)
        }

        lastEvent = FloatArray(4)
        lastEvent!![0] = event.getX(0)
        lastEvent!![1] = event.getX(1)
        lastEvent!![2] = event.getY(0)
        lastEvent!![3] = event.getY(1)

        startRotation = ZoomImageUtil.rotation(event)
    }

    /**
     * Records the touch point, the view's translation and scale, and the matrix, then starts DRAG
     * and reports touch start for the current tab.
     */
    private fun actionDown(event: MotionEvent) {
        startX = event.x
        startY = event.y
        xStart = translationX
        yStart = translationY
        sCaleX = scaleX
        sCaleY = scaleY
        savedMatrix.set(matrixDraw)
        modeView = DRAG
        if (drawView == DRIP_VIEW) {
            dripDrawCallback?.onTouchDrip(true)
        } else {
            dripDrawCallback?.onTouchBackground(true)
        }
    }

    /**
     * onBackgroundDrag receives an absolute translation, not a delta, and onScaleBackground gets
     * mScaleFactor for both arguments.
     */
    interface DripDrawCallback {
        fun onUpdateSize(withDraw: Float, heightDraw: Float)
        fun errorAddFile()
        fun onTouchDrip(isTouching: Boolean)
        fun onTouchBackground(isTouching: Boolean)
        fun onBackgroundDrag(dx: Float, dy: Float)
        fun onScaleBackground(dx: Float, dy: Float)
    }

}
