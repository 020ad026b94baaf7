package g3.libblender.adapter

/**
 * A tap on a shape icon: the icon's drawable id and its position in the list.
 */
interface OnShapeSelectListener {
    fun onSelectShape(item: Int, position: Int)
}
