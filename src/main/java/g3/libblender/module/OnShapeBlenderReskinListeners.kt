package g3.libblender.module

/**
 * Told when a shape of the reskin list is picked, before it loads.
 */
interface OnShapeBlenderReskinListeners {
    fun onItemClick()
}
