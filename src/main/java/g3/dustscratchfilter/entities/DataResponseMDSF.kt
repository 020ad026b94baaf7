package g3.dustscratchfilter.entities

/**
 * autofilter.json: each folder's files are start_link + root_folder%2F<name_folder>%2F<N>.jpg +
 * end_link, numbered from 1.
 */
class DataResponseMDSF(
    val start_link: String = "",
    val end_link: String = "",
    val root_folder: String = "",
    val dataList: ArrayList<DataFolderMDSF> = ArrayList()
)

/**
 * One filter folder: total_file overlays, one blend mode per file in the comma-separated mode.
 */
class DataFolderMDSF(
    val name_folder: String = "",
    val name_en: String = "",
    val name_vi: String = "",
    val total_file: Int = 0,
    val mode: String = "",
    val default_alpha: Int = 100,
    val watch_video: Boolean = false
)
