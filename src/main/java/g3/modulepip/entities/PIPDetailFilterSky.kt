package g3.modulepip.entities

/**
 * A filter folder with its images, as PIPCallFilterSkyFactory hands it to the filter tab.
 */
data class PIPDetailFilterSky(
    val title: String,
    val nameEn: String,
    val nameVi: String,
    val listImage: ArrayList<PIPBgImageFilterSky>
)
