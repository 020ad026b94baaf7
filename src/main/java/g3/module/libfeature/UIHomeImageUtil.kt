/*
 * Loads pictures into ImageViews through Glide from URIs, URL strings, drawable resources and GIF
 * sources, and converts pixels to dp. The array methods read every resource id from a typed array
 * resource first, recycle the array, then post one Glide load per id on a Handler, delayed 500 ms
 * times the index, so each later image replaces the earlier one in the same view. setArrayImage2
 * adds an alpha fade to every post after the first. The class keeps no state between calls, and
 * each array call makes its own Handler.
 */
package g3.module.libfeature

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class UIHomeImageUtil {

    /**
     * A null URI starts no request, so the view keeps whatever it already shows.
     */
    fun setImage(imageView: ImageView, imageUrl: Uri?) {
        if (imageUrl != null) {
            Glide.with(imageView.context)
                .load(imageUrl)
                .into(imageView)
        }
    }

    /**
     * A null or empty string leaves the view untouched, and any other string goes to Glide
     * unchanged.
     */
    fun setImage(imageView: ImageView, imageUrl: String?) {
        if (!imageUrl.isNullOrEmpty()) {
            Glide.with(imageView.context)
                .load(imageUrl)
                .into(imageView)
        }
    }

    /**
     * Divides by the display density, so with density 2.0, 30 px gives 15 dp.
     */
    fun dpFromPx(context: Context, px: Float): Float {
        return (px / context.resources.displayMetrics.density)
    }


    /**
     * The same id is used as the placeholder, so the resource is shown while the request for its
     * Drawable is pending.
     */
    fun setImage(context: Context, imageView: ImageView, res: Int) {

        Glide.with(context).load(context.resources.getDrawable(res))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(res)
            .into(imageView);
    }

    /**
     * asGif makes Glide decode the resource as an animated GifDrawable, so the animation plays in
     * the view.
     */
    fun setGif(context: Context, imageView: ImageView, res: Int) {


        Glide.with(context)
            .asGif()
            .load(res)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView);

    }

    /**
     * Same request as the resource-id overload, with a URI as the source.
     */
    fun setGif(context: Context, imageView: ImageView, res: Uri) {


        Glide.with(context)
            .asGif()
            .load(res)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView);

    }



    // Shows the images of the array resource one after another, 500 ms apart.
    fun setArrayImage(context: Context, imageView: ImageView, res: Int) {
        // A Handler made with no arguments binds to the calling thread's Looper, so this must be
        // called from a thread that has one, such as the main thread.
        val handler = Handler()
        val typedArray = context.resources.obtainTypedArray(res)
        val ids = IntArray(typedArray.length()) { typedArray.getResourceId(it, 0) }
        // Recycling comes only after the copy into ids, because a recycled TypedArray can no
        // longer be read.
        typedArray.recycle()
        for (i in ids.indices) {

            // With four ids the loads fire at 0, 500, 1000 and 1500 ms, and none of the posts is
            // ever removed.
            handler.postDelayed(
                Runnable {
                    // The resource ids are read before posting. An entry that is not a
                    // resource yields id 0.
                    Glide.with(context).load(
                        context.resources.getDrawable(
                            ids[i]
                        )
                    )
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(
                            ids[i]
                        )
                        .into(imageView);
                }, (500 * i).toLong()
            )


            if (i == ids.size - 1) {


            }

        }
    }


    // Like setArrayImage, but every image after the first one comes with a fade out and back in.
    fun setArrayImage2(context: Context, imageView: ImageView, res: Int) {
        // Needs a Looper on the calling thread, as in setArrayImage.
        val handler = Handler()
        val typedArray = context.resources.obtainTypedArray(res)
        val ids = IntArray(typedArray.length()) { typedArray.getResourceId(it, 0) }
        typedArray.recycle()
        for (i in ids.indices) {


            // The first image loads at delay 0 with no animation.
            if (i == 0) {
                handler.postDelayed(
                    Runnable {
                        Glide.with(context).load(
                            context.resources.getDrawable(
                                ids[i]
                            )
                        )
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(
                                ids[i]
                            )
                            .into(imageView);
                    }, (500 * i).toLong()
                )

            } else {


                // Image i fires at 500 times i ms, so the second image comes at 500 ms with its
                // fade.
                handler.postDelayed(Runnable {

                    // Alpha goes from 1 to 0 in 500 ms, then REVERSE with one repeat brings it
                    // back to 1, for 1000 ms in all. That overlaps the next post, which comes 500
                    // ms later and restarts the animation.
                    val anim = AlphaAnimation(1f, 0f)

                    anim.duration = 500
                    anim.fillAfter = true
                    anim.repeatMode = Animation.REVERSE
                    anim.repeatCount = 1
                    imageView.startAnimation(anim)
                    // The load starts right after the animation, so the new image can appear while
                    // the view is still fading out.
                    Glide.with(context).load(
                        context.resources.getDrawable(
                            ids[i]
                        )
                    )
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(
                            ids[i]
                        )
                        .into(imageView);
                }, (500 * i).toLong())
            }


            if (i == ids.size - 1) {


            }

        }
    }


    /**
     * Builds the same request chain as setImage(context, imageView, res).
     */
    fun setImage2(context: Context, imageView: ImageView, res: Int) {
        Glide.with(context).load(context.resources.getDrawable(res))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(res)
            .into(imageView);
    }

    /**
     * Without asGif, Glide chooses the decoder from the content, so an animated source can still
     * play.
     */
    fun setImageMyGif(imageView: ImageView, imageUrl: Uri?) {
        if (imageUrl != null) {
            Glide.with(imageView.context)
                .load(imageUrl)
                .into(imageView)
        }
    }
}
