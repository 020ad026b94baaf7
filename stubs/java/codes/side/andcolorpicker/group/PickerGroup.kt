// Stand-in for andcolorpicker's PickerGroup (codes.side.andcolorpicker.group): seek bars that share
// one colour. Moving one bar gives the others the new colour, and the group's listeners hear which
// bar moved, the colour and that bar's value.
package codes.side.andcolorpicker.group

import codes.side.andcolorpicker.view.picker.ColorSeekBar

class PickerGroup<C> {
    private val pickers = mutableListOf<ColorSeekBar<C>>()
    private val listeners = mutableListOf<ColorSeekBar.OnColorPickListener<C>>()
    private var spreading = false

    fun registerPicker(picker: ColorSeekBar<C>) {
        pickers.add(picker)
        picker.addListener(object : ColorSeekBar.OnColorPickListener<C> {
            override fun onColorChanged(picker: ColorSeekBar<C>, color: C, value: Int) {
                if (spreading) return
                spreading = true
                pickers.filter { it !== picker }.forEach { it.pickedColor = color }
                spreading = false
                listeners.toList().forEach { it.onColorChanged(picker, color, value) }
            }
        })
    }

    fun addListener(listener: ColorSeekBar.OnColorPickListener<C>) {
        listeners.add(listener)
    }

    fun setColor(color: C) {
        spreading = true
        pickers.forEach { it.pickedColor = color }
        spreading = false
        pickers.forEach { picker ->
            listeners.toList().forEach { it.onColorChanged(picker, picker.pickedColor, picker.progress) }
        }
    }
}

fun <C> PickerGroup<C>.registerPickers(vararg pickers: ColorSeekBar<C>) {
    pickers.forEach { registerPicker(it) }
}
