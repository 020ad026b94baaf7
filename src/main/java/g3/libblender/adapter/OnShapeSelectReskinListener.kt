package g3.libblender.adapter

/**
 * A tap on a shape icon of the reskin list: the icon's drawable id and its position.
 */
interface OnShapeSelectReskinListener {
    fun onSelectShape(item: Int, position: Int)
}
