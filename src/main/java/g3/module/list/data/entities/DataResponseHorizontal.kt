package g3.module.list.data.entities

/**
 * background.json: links are start_link + root_folder%2F<folder>%2F<name> + end_link.
 */
class DataResponseHorizontal(
    val start_link: String = "",
    val end_link: String = "",
    val root_folder: String = "",
    val dataList: ArrayList<DataDetailHorizontal> = ArrayList()
)
