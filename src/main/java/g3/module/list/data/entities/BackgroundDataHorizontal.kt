package g3.module.list.data.entities

/**
 * A background folder built from the server list: its names, its images and whether it is locked
 * behind a video.
 */
class BackgroundDataHorizontal(
    val nameFolder: String,
    val nameEn: String,
    val nameVi: String,
    val listImage: ArrayList<BgImageHorizontal>,
    val default_alpha: Int,
    val watch_video: Boolean
)
