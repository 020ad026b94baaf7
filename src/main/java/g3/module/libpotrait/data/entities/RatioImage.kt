package g3.module.libpotrait.data.entities

/**
 * One entry of the ratio list: its label, icon and the two backgrounds of its button, and the
 * width and height parts of the ratio (0 and 0 for the photo's own shape).
 */
data class RatioImage(
    val title: String,
    val image: Int,
    val background: Int,
    val backgroundSelect: Int,
    val ratioWith: Float,
    val ratioHeight: Float
)
