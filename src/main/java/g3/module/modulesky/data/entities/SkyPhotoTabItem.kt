package g3.module.modulesky.data.entities

/**
 * A tab of the editor's tab strip: its icon resource and its title.
 */
data class SkyPhotoTabItem(
    val drawable: Int,
    val title: String
)
