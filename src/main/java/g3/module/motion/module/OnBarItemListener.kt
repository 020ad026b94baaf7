package g3.module.motion.module

/**
 * Told each time a tab of the motion bar is selected.
 */
interface OnBarItemListener {
    fun onBarItemClick()
}
