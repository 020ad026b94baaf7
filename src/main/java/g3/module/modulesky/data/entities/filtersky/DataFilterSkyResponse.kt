package g3.module.modulesky.data.entities.filtersky

/**
 * A filter, overlay or element list as the server sends it (autofilter.json, overlay.json,
 * element.json).
 */
data class DataFilterSkyResponse(
    val start_link: String,
    val end_link: String,
    val root_folder: String,
    val dataList: ArrayList<FolderFilterSky>
)

/**
 * One folder: total_file images numbered from 1, and mode, one blend mode name per image separated
 * by commas.
 */
data class FolderFilterSky(
    val name_folder: String,
    val name_en: String,
    val name_vi: String,
    val total_file: Int,
    val mode: String,
    val default_alpha: Int,
    val watch_video: Boolean
)
