package g3.module.modulepremium.data.entities

/**
 * A premium feature of the carousel: its title (a string resource) and its picture (a drawable
 * resource).
 */
data class Item(val title: Int, val image: Int)
