package g3.module.filterphoto.data.filtersky

/**
 * The filter manifest: filter n of a folder is start_link + root_folder + "%2F" + folder + "%2F" + n
 * + ".jpg" + end_link.
 */
data class DataFilterSkyResponse(
    val start_link: String,
    val end_link: String,
    val root_folder: String,
    val dataList: ArrayList<DataFilterSky>
)
