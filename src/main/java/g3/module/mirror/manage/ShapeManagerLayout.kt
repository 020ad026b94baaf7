package g3.module.mirror.manage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import android.widget.ImageView

import g3.module.mirror.bean.MirrorEffect

/**
 * Draws a 3D shape entry: the mirror picture of the entry, and over it the mask view, white
 * everywhere but the window cut out by the shape drawable stretched over the frame, so the photo
 * shows only inside the shape.
 */
class ShapeManagerLayout(context: Context) : MirrorManagerLayout(context) {

    override fun showEffect(effect: MirrorEffect) {
        val picture = drawMirror(effect) ?: return
        val mask = maskView ?: return
        val cover = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(cover)
        canvas.drawColor(Color.WHITE)
        val shape = BitmapFactory.decodeResource(context.resources, effect.shape)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        canvas.drawBitmap(shape, null, RectF(0f, 0f, cover.width.toFloat(), cover.height.toFloat()), paint)
        mask.scaleType = ImageView.ScaleType.FIT_XY
        mask.setImageBitmap(cover)
        mask.visibility = View.VISIBLE
    }
}
