package g3.module.list.data.entities

/**
 * One image of a list: its full-size link, its thumbnail link and the folder it belongs to.
 */
data class BgImageHorizontal(
    val uri: String,
    val uriThumb: String,
    val name: String
)
