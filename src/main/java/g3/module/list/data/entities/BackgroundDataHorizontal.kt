package g3.module.list.data.entities

/**
 * One folder of a list with the links of its images.
 */
data class BackgroundDataHorizontal(
    val nameFolder: String,
    val nameEn: String,
    val nameVi: String,
    val listImage: ArrayList<BgImageHorizontal>,
    val default_alpha: Int,
    val watch_video: Boolean
)
