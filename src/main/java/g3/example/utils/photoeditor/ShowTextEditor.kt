package g3.example.utils.photoeditor

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import g3.moduletextonphoto.interfaces.MTManagerTextListener
import g3.moduletextonphoto.view.MTInputText
import g3.moduletextonphoto.view.MTManagerTextEditor2

/**
 * The editor's text tool: opens the text input for a new text and hands the text sticker made to
 * onAdd (a changed one to onUpdate), and shows the text tool bar whose slider sets the opacity of
 * the selected sticker (0 to 255).
 */
class ShowTextEditor(
    activity: Activity,
    private val stickerView: StickerView,
    private val layoutToolText: LinearLayout,
    seekBarAlpha: SeekBar,
    private val managerTextEditor: MTManagerTextEditor2
) {

    init {
        seekBarAlpha.max = 255
        seekBarAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val sticker = stickerView.currentSticker ?: return
                sticker.setAlpha(progress)
                stickerView.invalidate()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun textClick(onAdd: (TextSticker) -> Unit, onUpdate: (TextSticker) -> Unit) {
        managerTextEditor.setManagerTextListener(object : MTManagerTextListener {
            override fun onAddTextSticker(textSticker: TextSticker?) {
                if (textSticker != null) onAdd(textSticker)
            }

            override fun onUpdateTextSticker(textSticker: TextSticker?) {
                if (textSticker != null) onUpdate(textSticker)
            }

            override fun onBtnClose() {
                managerTextEditor.hideEditorTools()
                setShowStickerTools(false)
            }

            override fun onShowHeader() {}

            override fun onGoneHeader() {}
        })
        managerTextEditor.showAddTextDialog()
    }

    fun setShowStickerTools(isShow: Boolean) {
        layoutToolText.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Closes the text input if it is open.
     */
    fun hideTabText(inputText: MTInputText?) {
        if (inputText != null && inputText.isShow) {
            inputText.hideInputText()
        }
    }
}
