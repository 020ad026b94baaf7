package lib.editoremoji.data.entities

/**
 * A tab of the editor: its label, and its icon unselected and selected.
 */
class PhotoTabItemSpiral(
    val title: String,
    val drawable: Int,
    val drawableSelect: Int
)
