package g3.module.filterphoto.data.filtersky

/**
 * A filter folder with its filters.
 */
data class DetailFilterSky(
    val title: String,
    val nameEn: String,
    val nameVi: String,
    val listImage: ArrayList<BgImageFilterSky>
)
