/*
 * Mirrors DataApi.Cate with every field non-null and items as DataItem.
 */
package g3.module.module_camera.data.entities

data class DataFolder(
    val nameVi: String,
    val nameEn: String,
    val nameFolder: String,
    val listItem: ArrayList<DataItem>
)
