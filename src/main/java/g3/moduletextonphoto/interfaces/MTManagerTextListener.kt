package g3.moduletextonphoto.interfaces

import com.xiaopo.flying.sticker.TextSticker

/**
 * What the text editor tells its screen: a new text sticker to add, an edited one to put back, the
 * editor tools closed, and the screen's header to hide while typing and to show again after.
 */
interface MTManagerTextListener {
    fun onAddTextSticker(textSticker: TextSticker?)

    fun onUpdateTextSticker(textSticker: TextSticker?)

    fun onBtnClose()

    fun onShowHeader()

    fun onGoneHeader()
}
