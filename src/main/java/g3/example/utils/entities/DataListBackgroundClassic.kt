package g3.example.utils.entities

/**
 * The collage background tiles manifest: image number n is
 * startLink + root_folder + prefix + n + "." + format, its thumbnail has folder_thumb before the
 * prefix, and total counts the numbers.
 */
data class DataListBackgroundClassic(
    val startLink: String,
    val root_folder: String,
    val folder_thumb: String,
    val prefix: String,
    val format: String,
    val total: Int
)
