package g3.module.muduleskyhuawei.ui.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads the photo the sky is put behind and hands onLoaded the photo and a copy made smaller for
 * the tab previews.
 */
class LoadSkyImage(
    private val activity: Activity,
    private val onLoaded: (res: Bitmap, bitmapback: Bitmap) -> Unit
) {
    /**
     * The photo is decoded the same way as the one the person is cut from (upright, no cache), so
     * the two line up; the preview copy is scaleDown times smaller on each side.
     */
    fun loadImage(path: String, scaleDown: Int) {
        Glide.with(activity)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val preview = Bitmap.createScaledBitmap(
                        resource,
                        (resource.width / scaleDown).coerceAtLeast(1),
                        (resource.height / scaleDown).coerceAtLeast(1),
                        true
                    )
                    onLoaded(resource, preview)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
}
