package g3.module.libpotrait.data.entities

/**
 * One swatch of define_color_portrait.json: the outer gradient fills the background behind the
 * person, the inner gradient tints the portrait frame. Rotations are in degrees.
 */
data class ColorData(
    val startColorOutside: String,
    val endColorOutside: String,
    val rotateOutside: Int,
    val startColorInner: String,
    val endColorInner: String,
    val rotateInner: Int
)
