package g3.libblender.module

/**
 * Told when a shape is picked, before it loads.
 */
interface OnShapeBlenderListener {
    fun onItemClick()
}
