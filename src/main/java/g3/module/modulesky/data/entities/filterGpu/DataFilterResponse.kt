package g3.module.modulesky.data.entities.filterGpu

/**
 * A list of named filters as the server sends it.
 */
data class DataFilterResponse(
    val start_link: String,
    val end_link: String,
    val dataList: ArrayList<DataFilterSky>
)
