/*
 * The filter list as served: a link prefix, a link suffix and the filters.
 */
package g3.lib.doubleexposure.data.entities

data class DataFilterResponse(
    val start_link: String,
    val end_link: String,
    val dataList: ArrayList<DataFilter>
)
