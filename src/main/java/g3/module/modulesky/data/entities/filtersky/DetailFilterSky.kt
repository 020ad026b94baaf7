package g3.module.modulesky.data.entities.filtersky

/**
 * A filter, overlay or element folder: its name in the content, its English and Vietnamese titles
 * and its tiles.
 */
data class DetailFilterSky(
    val title: String,
    val nameEn: String,
    val nameVi: String,
    val listImage: ArrayList<BgImageFilterSky>
)
