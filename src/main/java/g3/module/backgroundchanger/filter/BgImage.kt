package g3.module.backgroundchanger.filter

import android.graphics.Bitmap

import java.io.Serializable

/**
 * A generated background: a blur of the photo at strength blurValue (bitmap holds the blurred
 * photo once made) or a filter by name. The like flag is read both as a property (isLiked) and
 * through isLiked()/setLiked(), as the Java-style callers do.
 */
class BgImage(
    var uri: String,
    var uriThumb: String,
    var name: String,
    @Transient var bitmap: Bitmap? = null,
    var values: Int = 0,
    var blurValue: Int = values,
    isLiked: Boolean = false
) : Serializable {
    @get:JvmName("getLikedFlag")
    @set:JvmName("setLikedFlag")
    var isLiked: Boolean = isLiked

    fun isLiked(): Boolean = isLiked

    fun setLiked(liked: Boolean) {
        isLiked = liked
    }
}
