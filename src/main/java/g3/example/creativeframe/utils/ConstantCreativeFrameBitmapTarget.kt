/*
 * Glide target that hands each ready bitmap to a callback.
 */
package g3.example.creativeframe.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ConstantCreativeFrameBitmapTarget(private val bitmapSuccess: (bitmap: Bitmap) -> Unit) :
    CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        bitmapSuccess.invoke(resource)
    }

    /**
     * Nothing to release, since the bitmap is passed straight to the callback and not kept here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
