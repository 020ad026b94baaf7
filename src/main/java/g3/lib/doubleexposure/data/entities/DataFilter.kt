package g3.lib.doubleexposure.data.entities

/**
 * A filter as the JSON lists it; name_filter also names its icon, IconFilter/name_filter.png.
 */
data class DataFilter(
    val name_filter: String,
    val nameEn: String,
    val nameVi: String
)
