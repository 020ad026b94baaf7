package g3.modulepip.entities

/**
 * A folder tab: title is the folder's key, nameEn and nameVi its labels.
 */
data class PIPFolderNameHorizontal(
    val title: String,
    val nameEn: String,
    val nameVi: String
)
