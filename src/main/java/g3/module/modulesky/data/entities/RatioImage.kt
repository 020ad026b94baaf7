/*
 * Immutable value holder pairing an id and title with two ratio floats and four more integers.
 */
package g3.module.modulesky.data.entities

data class RatioImage(
    val id: Int,
    val ratioHeight: Float,
    val ratioWith: Float,
    val background: Int,
    val title: String,
    val image: Int,
    val backgroundSelect: Int
)
