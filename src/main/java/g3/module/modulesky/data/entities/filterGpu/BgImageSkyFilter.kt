package g3.module.modulesky.data.entities.filterGpu

/**
 * A filter's image link, thumbnail link and name.
 */
data class BgImageSkyFilter(
    val uri: String,
    val uriThumb: String,
    val name: String
)
