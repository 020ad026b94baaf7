package g3.modulestory.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import g3.modulestory.activity.StoryMainActivity
import g3.modulestory.data.StoryLayerPhotoData

/**
 * The story being made: the template's photo slots, each showing its photo cut to the slot's mask
 * (or the add button while empty), with the template's frames drawn over them. Template pixels are
 * mapped to the view by the first frame's width. A tap on an empty slot asks the host for a photo;
 * a tap on a filled slot selects it, and dragging moves its photo inside the slot. A selected slot
 * shows the filter and change-photo buttons at its top corners.
 */
class StoryView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var mainActivity: StoryMainActivity? = null
    private var bmAdd: Bitmap? = null
    private var bmFilter: Bitmap? = null
    private var bmChangePhoto: Bitmap? = null
    private var listFrame: List<Bitmap?> = ArrayList()
    private var listLayer: List<StoryLayerPhotoData> = ArrayList()
    private var listPhoto: Array<Bitmap?> = arrayOf()
    private var listOffset: Array<PointF> = arrayOf()
    private var scaleTemplate = 1F
    private var positionSelected = -1
    private var isShowBtnAdd = true
    private var lastTouch = PointF()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val paintMask = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val paintSelect = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4F
        color = Color.WHITE
    }

    fun setMainActivity(activity: StoryMainActivity) {
        mainActivity = activity
    }

    /**
     * The view takes width x height; listFrame and listLayer are the template's frames and photo
     * slots with their images loaded.
     */
    fun setData(
        width: Int, height: Int, bmAdd: Bitmap, bmFilter: Bitmap, bmChangePhoto: Bitmap,
        listFrame: ArrayList<Bitmap?>, listLayer: ArrayList<StoryLayerPhotoData>
    ) {
        this.bmAdd = bmAdd
        this.bmFilter = bmFilter
        this.bmChangePhoto = bmChangePhoto
        this.listFrame = listFrame
        this.listLayer = listLayer
        listPhoto = arrayOfNulls(listLayer.size)
        listOffset = Array(listLayer.size) { PointF() }
        scaleTemplate = listFrame.firstOrNull()?.let { width * 1F / it.width } ?: 1F
        layoutParams?.let {
            it.width = width
            it.height = height
            layoutParams = it
        }
        invalidate()
    }

    /**
     * onTouch runs when a touch starts on view.
     */
    fun setStoryViewTouch(view: View, onTouch: () -> Unit) {
        view.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onTouch()
            false
        }
    }

    fun setPhotoWithPosition(bitmap: Bitmap, position: Int) {
        if (position !in listPhoto.indices) return
        listPhoto[position] = bitmap
        listOffset[position] = PointF()
        invalidate()
    }

    fun resetAllCanManipulation() {
        positionSelected = -1
        invalidate()
    }

    /**
     * Hides the add buttons of the empty slots (before the story is saved).
     */
    fun goneBtnAdd() {
        isShowBtnAdd = false
        invalidate()
    }

    private fun rectLayer(position: Int): RectF {
        val layer = listLayer[position]
        return RectF(
            layer.startPoint.x * scaleTemplate, layer.startPoint.y * scaleTemplate,
            layer.endPoint.x * scaleTemplate, layer.endPoint.y * scaleTemplate
        )
    }

    private fun rectButton(rect: RectF, right: Boolean): RectF {
        val size = minOf(rect.width(), rect.height()) / 5F
        val left = if (right) rect.right - size else rect.left
        return RectF(left, rect.top, left + size, rect.top + size)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in listLayer.indices) {
            val rect = rectLayer(i)
            val photo = listPhoto[i]
            if (photo != null) {
                val save = canvas.saveLayer(rect, null)
                // the photo covers the slot, moved by the user's drag
                val scale = maxOf(rect.width() / photo.width, rect.height() / photo.height)
                val w = photo.width * scale
                val h = photo.height * scale
                val left = rect.centerX() - w / 2 + listOffset[i].x
                val top = rect.centerY() - h / 2 + listOffset[i].y
                canvas.drawBitmap(photo, null, RectF(left, top, left + w, top + h), paint)
                listLayer[i].bmLayer?.let { canvas.drawBitmap(it, null, rect, paintMask) }
                canvas.restoreToCount(save)
            } else if (isShowBtnAdd) {
                bmAdd?.let {
                    val size = minOf(rect.width(), rect.height()) / 3F
                    canvas.drawBitmap(it, null, RectF(rect.centerX() - size / 2, rect.centerY() - size / 2,
                        rect.centerX() + size / 2, rect.centerY() + size / 2), paint)
                }
            }
        }
        for (frame in listFrame) {
            frame?.let { canvas.drawBitmap(it, null, RectF(0F, 0F, it.width * scaleTemplate, it.height * scaleTemplate), paint) }
        }
        if (positionSelected in listLayer.indices) {
            val rect = rectLayer(positionSelected)
            canvas.drawRect(rect, paintSelect)
            bmFilter?.let { canvas.drawBitmap(it, null, rectButton(rect, false), paint) }
            bmChangePhoto?.let { canvas.drawBitmap(it, null, rectButton(rect, true), paint) }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouch = PointF(event.x, event.y)
                if (positionSelected in listLayer.indices) {
                    val rect = rectLayer(positionSelected)
                    if (rectButton(rect, false).contains(event.x, event.y)) {
                        mainActivity?.clickFilter(listPhoto[positionSelected]!!, positionSelected)
                        return true
                    }
                    if (rectButton(rect, true).contains(event.x, event.y)) {
                        mainActivity?.choosePhoto(positionSelected)
                        return true
                    }
                }
                // the slot on top (the last one) takes the touch
                val position = listLayer.indices.lastOrNull { rectLayer(it).contains(event.x, event.y) } ?: -1
                if (position == -1) {
                    resetAllCanManipulation()
                } else if (listPhoto[position] == null) {
                    resetAllCanManipulation()
                    mainActivity?.choosePhoto(position)
                } else {
                    positionSelected = position
                    invalidate()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (positionSelected in listLayer.indices) {
                    listOffset[positionSelected].offset(event.x - lastTouch.x, event.y - lastTouch.y)
                    lastTouch = PointF(event.x, event.y)
                    invalidate()
                }
            }
        }
        return true
    }
}
