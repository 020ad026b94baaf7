/*
 * Immutable value holder pairing two float ratios with a title and four integer fields.
 */
package g3.module.border.data.entities

data class RatioImage(
    val id: Int,
    val ratioHeight: Float,
    val ratioWith: Float,
    val background: Int,
    val title: String,
    val image: Int,
    val backgroundSelect: Int
)
