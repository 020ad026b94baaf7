package g3.module.modulesky.data.entities

/**
 * One sky tile: the full image and thumbnail links, its folder name, whether it opens or closes its
 * folder in the strip, its number in the folder, its tint colour resource and the folder's default
 * opacity, video lock and size.
 */
data class BgImageSky(
    val uri: String,
    val uriThumb: String,
    val name: String,
    val startRadius: Boolean,
    val endRadius: Boolean,
    val isMargin: Boolean,
    val positionImage: Int,
    val color: Int,
    val default_alpha: Int,
    val watch_video: Boolean,
    val sizeCate: Int
)
