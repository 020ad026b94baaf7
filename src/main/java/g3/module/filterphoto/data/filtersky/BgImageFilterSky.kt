package g3.module.filterphoto.data.filtersky

/**
 * One filter image: its link and thumbnail link, the blend mode it is drawn with, its folder, its
 * number in the folder (1-based; -1 for the "none" item), whether it starts or ends its folder, the
 * colour of its folder strip, its default opacity, whether its folder unlocks by a video, and the
 * folder's filter count.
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
    val total: Int
)
