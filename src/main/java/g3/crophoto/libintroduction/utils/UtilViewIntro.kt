package g3.crophoto.libintroduction.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object UtilViewIntro {

    fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi / 160f)
    }

    /**
     * Downloads the slide image at url into Glide's cache, then calls onLoaded on the main thread,
     * so the later loads of the same url are served from the cache. index is the slide's position.
     */
    fun loadImageApi(url: String, context: Context, index: Int, onLoaded: () -> Unit) {
        if (context is Activity && context.isDestroyed) return
        Glide.with(context).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                onLoaded.invoke()
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
