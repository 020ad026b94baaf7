package g3.crophoto.libsticker.ui.fragment

import android.graphics.Bitmap

/**
 * Hears the sticker picked in the sticker library, as a bitmap.
 */
interface ItemStickerListener {
    fun onStickerClick(bitmap: Bitmap)
}
