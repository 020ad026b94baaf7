package g3.modulepip.listener

/**
 * What the PIP screen reports to its host: a tab opened, a filter, a frame, a sticker or a text
 * chosen.
 */
interface G3PIPListener {
    fun onClickTab()
    fun onClickItemFilter()
    fun onClickItemPIP()
    fun onAddSticker()
    fun onAddText()
}
