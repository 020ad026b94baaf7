package g3.module.list.data.entities

/**
 * One folder entry of background.json: images 1..total live under root_folder/nameFolder.
 */
class DataDetailHorizontal(
    val nameFolder: String = "",
    val nameEn: String = "",
    val nameVi: String = "",
    val total: Int = 0,
    val default_alpha: Int = 100,
    val watch_video: Boolean = false
)
