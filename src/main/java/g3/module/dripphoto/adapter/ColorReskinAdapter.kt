/*
 * A ColorAdapter that also reads back the colour at a list index.
 */
package g3.module.dripphoto.adapter

class ColorReskinAdapter : ColorAdapter() {
    interface ColorAdapterListener : ColorAdapter.ColorAdapterListener

    fun getColorPosition(position: Int): String = colors[position]
}
