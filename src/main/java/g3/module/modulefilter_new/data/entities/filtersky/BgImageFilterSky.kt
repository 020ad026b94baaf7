package g3.module.modulefilter_new.data.entities.filtersky

/**
 * One filter image: its link and its thumbnail's, its blend mode, its folder, its number in the
 * folder, whether it is the folder's first (startRadius) or last (endRadius), the folder's colour
 * resource, the opacity it starts at, whether its folder is locked behind a video, and the number
 * of images in the folder.
 */
data class BgImageFilterSky(
    val uri: String,
    val uriThumb: String,
    val mode: String,
    val nameFolder: String,
    val positionImage: Int,
    val startRadius: Boolean,
    val endRadius: Boolean,
    val color: Int,
    val default_alpha: Int,
    val watch_video: Boolean,
    val sizeCate: Int
)
