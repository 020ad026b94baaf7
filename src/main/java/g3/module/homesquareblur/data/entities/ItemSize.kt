/*
 * An immutable pairing of a float size with an integer position.
 */
package g3.module.homesquareblur.data.entities

data class ItemSize(
    val size: Float, val position: Int
)
