package g3.lib.doubleexposure.data.entities

/**
 * One image of a folder: the full image link, its thumbnail link, the folder name, the folder's
 * default opacity, whether the folder is free (watch_video false means it needs a video to unlock)
 * and the folder's image count.
 */
data class BgImage(
    val uri: String,
    val uriThumb: String,
    val name: String,
    val default_alpha: Int,
    val watch_video: Boolean,
    val total: Int
)
