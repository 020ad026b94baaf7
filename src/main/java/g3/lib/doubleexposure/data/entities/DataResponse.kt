package g3.lib.doubleexposure.data.entities

/**
 * A folder list; each link is start_link + the encoded object name + end_link.
 */
data class DataResponse(
    val start_link: String,
    val end_link: String,
    val dataList: ArrayList<DataDetail>
)
