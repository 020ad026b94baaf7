package g3.module.modulefilter_new.data.entities.filtersky

/**
 * A filter folder with its images.
 */
data class DetailFilterSky(
    val title: String,
    val nameEn: String,
    val nameVi: String,
    val listImage: ArrayList<BgImageFilterSky>
)
