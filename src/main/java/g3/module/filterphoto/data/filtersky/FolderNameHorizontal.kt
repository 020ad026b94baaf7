package g3.module.filterphoto.data.filtersky

/**
 * A filter folder tab: the folder key and its English and Vietnamese titles.
 */
data class FolderNameHorizontal(
    val title: String,
    val nameEn: String,
    val nameVi: String
)
