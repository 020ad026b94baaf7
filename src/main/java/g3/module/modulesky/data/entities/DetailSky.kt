package g3.module.modulesky.data.entities

/**
 * A sky folder: its name in the content, its English and Vietnamese titles and its tiles.
 */
data class DetailSky(
    val title: String,
    val nameEn: String,
    val nameVi: String,
    val listImage: ArrayList<BgImageSky>
)
