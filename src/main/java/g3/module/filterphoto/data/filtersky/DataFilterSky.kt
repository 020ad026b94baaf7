package g3.module.filterphoto.data.filtersky

/**
 * One folder of the filter manifest: total_file filters, their blend modes as a comma list (one per
 * filter), the default opacity and whether the folder unlocks by a video.
 */
data class DataFilterSky(
    val name_folder: String,
    val name_en: String,
    val name_vi: String,
    val total_file: Int,
    val mode: String,
    val default_alpha: Int,
    val watch_video: Boolean
)
