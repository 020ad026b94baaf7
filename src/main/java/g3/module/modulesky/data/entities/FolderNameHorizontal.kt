package g3.module.modulesky.data.entities

/**
 * A folder tab: the folder's name in the content and its English and Vietnamese titles.
 */
data class FolderNameHorizontal(
    val title: String,
    val nameEn: String,
    val nameVi: String
)
