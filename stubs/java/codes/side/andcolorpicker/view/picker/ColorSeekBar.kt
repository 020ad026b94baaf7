// Stand-in for andcolorpicker's ColorSeekBar (codes.side.andcolorpicker.view.picker): a SeekBar that
// holds a picked colour and tells its listeners when its value changes it.
package codes.side.andcolorpicker.view.picker

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

abstract class ColorSeekBar<C>(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    interface OnColorPickListener<C> {
        fun onColorChanged(picker: ColorSeekBar<C>, color: C, value: Int)
    }

    private val colorListeners = mutableListOf<OnColorPickListener<C>>()

    abstract var pickedColor: C

    fun addListener(listener: OnColorPickListener<C>) {
        colorListeners.add(listener)
    }

    protected fun notifyColorChanged(value: Int) {
        colorListeners.toList().forEach { it.onColorChanged(this, pickedColor, value) }
    }
}
