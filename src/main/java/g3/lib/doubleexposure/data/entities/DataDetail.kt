package g3.lib.doubleexposure.data.entities

/**
 * A folder as the JSON lists it; its images are nameFolder/1.jpg to nameFolder/total.jpg.
 */
data class DataDetail(
    val nameFolder: String,
    val nameEn: String,
    val nameVi: String,
    val total: Int,
    val default_alpha: Int,
    val watch_video: Boolean
)
