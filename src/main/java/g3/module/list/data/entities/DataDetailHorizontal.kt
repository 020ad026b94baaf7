package g3.module.list.data.entities

/**
 * One folder of a list manifest: its name, titles, image count, default opacity and whether it
 * unlocks by a video.
 */
data class DataDetailHorizontal(
    val nameFolder: String,
    val nameEn: String,
    val nameVi: String,
    val total: Int,
    val default_alpha: Int,
    val watch_video: Boolean
)
