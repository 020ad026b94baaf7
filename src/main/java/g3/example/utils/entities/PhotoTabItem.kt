package g3.example.utils.entities

/**
 * One item of the editor's tool strip: its icon, the icon shown while it is selected, its label and
 * the key the click handler matches.
 */
data class PhotoTabItem(
    val icon: Int,
    val iconSelect: Int,
    val title: String,
    val keyItem: String
)
