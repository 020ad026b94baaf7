package g3.module.list.data.entities

/**
 * A list manifest: each folder's images are start_link + root_folder + "%2F" + folder + "%2F" + n
 * + ".jpg" + end_link.
 */
data class DataResponseHorizontal(
    val start_link: String,
    val end_link: String,
    val root_folder: String,
    val dataList: ArrayList<DataDetailHorizontal>
)
