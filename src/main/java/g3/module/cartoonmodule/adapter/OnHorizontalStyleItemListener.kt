/*
 * Reports a tapped style's strip position and its picture link, which can be null.
 */
package g3.module.cartoonmodule.adapter

interface OnHorizontalStyleItemListener {
    fun onSelectStyle(position: Int, urlOrigin: String?)
}
