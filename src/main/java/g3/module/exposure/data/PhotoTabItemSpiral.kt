package g3.module.exposure.data

/**
 * A tab of the bottom bar: its icon, its icon while selected, its title and the key its click is
 * dispatched on.
 */
data class PhotoTabItemSpiral(
    val drawable: Int,
    val drawableSelect: Int,
    val title: String,
    val keyItem: String
)
