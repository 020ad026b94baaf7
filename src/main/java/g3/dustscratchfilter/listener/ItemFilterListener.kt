package g3.dustscratchfilter.listener

/**
 * Told when a filter of a category page is picked.
 */
interface ItemFilterListener {
    fun onItemFilterClick(position: Int)
}
