package g3.modulepip.entities

/**
 * One filter image of the filter tab. startRadius and endRadius mark the first and the last image
 * of its folder, color is the folder's colour resource, sizeCate the number of images in the
 * folder.
 */
data class PIPBgImageFilterSky(
    val uri: String,
    val uriThumb: String,
    val mode: String,
    val nameFolder: String,
    val nameFolderVi: String,
    val positionImage: Int,
    val startRadius: Boolean,
    val endRadius: Boolean,
    val color: Int,
    val default_alpha: Int,
    val watch_video: Boolean,
    val sizeCate: Int
)
