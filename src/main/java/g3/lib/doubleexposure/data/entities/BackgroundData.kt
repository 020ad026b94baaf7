package g3.lib.doubleexposure.data.entities

/**
 * One folder of the list: its title (the folder name), its images and its English and Vietnamese
 * names.
 */
data class BackgroundData(
    val title: String,
    val listImage: ArrayList<BgImage>,
    val nameEn: String,
    val nameVi: String
)
