package g3.module.mirror.manage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import g3.module.mirror.bean.MirrorEffect

import kotlin.math.max

/**
 * Draws a mirror entry into the root view as one picture of the root view's size: the photo is
 * scaled to cover the frame (centre crop), then the kept half or quarter of the frame is reflected
 * into the other ones. The mask view is hidden, since a plain mirror has no shape.
 */
open class MirrorManagerLayout(protected val context: Context) {
    private var photo: Bitmap? = null
    private var imageView: ImageView? = null
    var rootView: FrameLayout? = null
    var maskView: ImageView? = null
    var pathImage: String? = null
        set(value) {
            field = value
            photo = null
        }

    /**
     * Nothing is drawn before the root view is set or while it has no size.
     */
    open fun showEffect(effect: MirrorEffect) {
        if (drawMirror(effect) != null) maskView?.visibility = View.GONE
    }

    /**
     * Sizes come from the root's layout params, which the screen sets for each ratio before the
     * next layout pass, else from its current size.
     */
    protected fun drawMirror(effect: MirrorEffect): Bitmap? {
        val root = rootView ?: return null
        val width = root.layoutParams?.width?.takeIf { it > 0 } ?: root.width
        val height = root.layoutParams?.height?.takeIf { it > 0 } ?: root.height
        if (width <= 0 || height <= 0) return null
        val photo = loadPhoto() ?: return null

        val scale = max(width / photo.width.toFloat(), height / photo.height.toFloat())
        val cover = Matrix()
        cover.setScale(scale, scale)
        cover.postTranslate((width - photo.width * scale) / 2f, (height - photo.height * scale) / 2f)

        val picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(picture)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val halfX = width / 2f
        val halfY = height / 2f
        // Each quarter of the frame is flipped about the centre lines when it lies on a side that
        // is not kept.
        for (right in 0..1) {
            for (bottom in 0..1) {
                val flipX = effect.keepX != MirrorEffect.NONE && (right == 1) != (effect.keepX == MirrorEffect.END)
                val flipY = effect.keepY != MirrorEffect.NONE && (bottom == 1) != (effect.keepY == MirrorEffect.END)
                canvas.save()
                canvas.clipRect(right * halfX, bottom * halfY, (right + 1) * halfX, (bottom + 1) * halfY)
                canvas.scale(if (flipX) -1f else 1f, if (flipY) -1f else 1f, halfX, halfY)
                canvas.drawBitmap(photo, cover, paint)
                canvas.restore()
            }
        }

        val view = imageView ?: ImageView(context).also {
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            root.addView(it, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            imageView = it
        }
        view.setImageBitmap(picture)
        return picture
    }

    /** Decodes the photo once, halved until its longer side is under twice the screen's. */
    private fun loadPhoto(): Bitmap? {
        photo?.let { return it }
        val path = pathImage ?: return null
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        val metrics = context.resources.displayMetrics
        val limit = max(metrics.widthPixels, metrics.heightPixels)
        var sample = 1
        while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= limit) sample *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        photo = BitmapFactory.decodeFile(path, options)
        return photo
    }
}
