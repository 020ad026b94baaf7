package g3.module.modulesky.data.entities.filtersky

/**
 * One filter, overlay or element tile: the full image and thumbnail links, its blend mode name, its
 * folder, its number in the folder, whether it opens or closes its folder in the strip, its tint
 * colour resource and the folder's default opacity, video lock and size.
 */
data class BgImageFilterSky(
    val uriImage: String,
    val uriThumb: String,
    val mode: String,
    val nameFolder: String,
    val position: Int,
    val isStart: Boolean,
    val isEnd: Boolean,
    val color: Int,
    val default_alpha: Int,
    val watch_video: Boolean,
    val sizeCate: Int
)
