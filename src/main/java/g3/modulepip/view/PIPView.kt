package g3.modulepip.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import g3.modulepip.activity.PipMainActivity

/**
 * Draws the picture in picture: the host's background photo covering the view, the foreground
 * photo cut to the mask's shape and centred on the frame, the frame over it, then the chosen
 * filter image blended over the whole picture with its mode and opacity. The frame is centred in
 * the view, so a frame taller than the view is cropped at top and bottom.
 */
class PIPView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var bitmapBackground: Bitmap? = null
    private var bitmapFrame: Bitmap? = null
    private var bitmapPhotoInMask: Bitmap? = null
    private var bitmapFilter: Bitmap? = null
    private var modeFilter = PorterDuff.Mode.SRC_OVER
    private var progressFilter = 100
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val paintFilter = Paint(Paint.FILTER_BITMAP_FLAG)

    /**
     * bmOrigin is the frame and bmMask its mask, both PNGs at the frame's size: the foreground
     * shows where the mask is opaque and is hidden where it is transparent. The background is taken
     * from the host activity, which has always loaded it by now.
     */
    fun setBitmap(bmOrigin: Bitmap, bmMask: Bitmap, bmForeground: Bitmap) {
        bitmapBackground = (context as PipMainActivity).mBitmapBackground
        val photo = Bitmap.createBitmap(bmOrigin.width, bmOrigin.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(photo)
        canvas.drawBitmap(
            bmForeground,
            (photo.width - bmForeground.width) / 2f,
            (photo.height - bmForeground.height) / 2f,
            paint
        )
        val paintMask = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }
        canvas.drawBitmap(bmMask, null, Rect(0, 0, photo.width, photo.height), paintMask)
        bitmapFrame = bmOrigin
        bitmapPhotoInMask = photo
        invalidate()
    }

    /**
     * A null bitmap removes the filter.
     */
    fun setBitmapFilterToView(bitmap: Bitmap?, mode: PorterDuff.Mode) {
        bitmapFilter = bitmap
        modeFilter = mode
        invalidate()
    }

    /**
     * The filter's opacity, 0 to 100.
     */
    fun setAlpha(progress: Int) {
        progressFilter = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = bitmapFrame ?: return
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        bitmapBackground?.let {
            canvas.drawBitmap(it, (width - it.width) / 2f, (height - it.height) / 2f, paint)
        }
        val left = (width - frame.width) / 2f
        val top = (height - frame.height) / 2f
        canvas.drawBitmap(bitmapPhotoInMask!!, left, top, paint)
        canvas.drawBitmap(frame, left, top, paint)
        bitmapFilter?.let {
            paintFilter.xfermode = PorterDuffXfermode(modeFilter)
            paintFilter.alpha = progressFilter * 255 / 100
            canvas.drawBitmap(it, null, Rect(0, 0, width, height), paintFilter)
        }
        canvas.restoreToCount(layer)
    }
}
