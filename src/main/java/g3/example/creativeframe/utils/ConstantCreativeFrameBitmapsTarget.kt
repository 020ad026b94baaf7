/*
 * Glide target that returns each ready bitmap with the index fixed at creation, so callers can
 * match results from loads started together.
 */
package g3.example.creativeframe.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ConstantCreativeFrameBitmapsTarget(
    private val bitmapSuccess: (bitmap: Bitmap ?, index: Int) -> Unit,
    private val index: Int
) :
    CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        bitmapSuccess.invoke(resource, index)
    }

    /**
     * Nothing to release, since the bitmap is not held by this target.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
