package g3.module.cartoonmodule.adapter

/**
 * positionInListStyle: where the tapped folder's first style sits in the style strip.
 */
interface OnTitleStyleListener {
    fun onSelectTitle(position: Int, positionInListStyle: Int)
}
