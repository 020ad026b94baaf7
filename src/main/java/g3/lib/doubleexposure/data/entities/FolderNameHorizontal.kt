/*
 * A folder strip entry: its title and its English and Vietnamese names.
 */
package g3.lib.doubleexposure.data.entities

data class FolderNameHorizontal(
    val title: String,
    val nameEn: String,
    val nameVi: String
)
