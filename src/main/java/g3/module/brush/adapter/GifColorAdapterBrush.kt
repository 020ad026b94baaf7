/*
 * Same colour strip and click handling as ColorAdapterBrush, under another type.
 */
package g3.module.brush.adapter

class GifColorAdapterBrush(requestClick: (String, Int) -> Unit) : ColorAdapterBrush(requestClick)
