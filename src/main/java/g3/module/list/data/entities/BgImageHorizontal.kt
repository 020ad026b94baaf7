package g3.module.list.data.entities

import java.io.Serializable

/**
 * One image of a list: its full-size link, its thumbnail link and the folder it belongs to.
 * isLiked marks it as a favourite in the background changer, whose Java-style callers also use
 * isLiked()/setLiked(); it goes through intents, so it is Serializable.
 */
data class BgImageHorizontal(
    val uri: String,
    val uriThumb: String,
    val name: String
) : Serializable {
    @get:JvmName("getLikedFlag")
    @set:JvmName("setLikedFlag")
    var isLiked: Boolean = false

    fun isLiked(): Boolean = isLiked

    fun setLiked(liked: Boolean) {
        isLiked = liked
    }
}
