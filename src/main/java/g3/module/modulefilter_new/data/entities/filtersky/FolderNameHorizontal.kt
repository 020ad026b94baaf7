package g3.module.modulefilter_new.data.entities.filtersky

/**
 * A folder tab: title is the folder's key, nameEn and nameVi its labels.
 */
data class FolderNameHorizontal(
    val title: String,
    val nameEn: String,
    val nameVi: String
)
