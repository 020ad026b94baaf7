package g3.module.modulesky.data.entities

/**
 * The sky list as the server sends it (sky.json): every image link is start_link + root_folder +
 * %2F + folder + %2F + number + .jpg + end_link.
 */
data class DataResponseSky(
    val start_link: String,
    val end_link: String,
    val root_folder: String,
    val listImage: ArrayList<FolderSky>
)

/**
 * One folder of sky.json: total_file images numbered from 1.
 */
data class FolderSky(
    val name_folder: String,
    val name_en: String,
    val name_vi: String,
    val total_file: Int,
    val default_alpha: Int,
    val watch_video: Boolean
)
