// Stand-in for andcolorpicker's HSLColorPickerSeekBar (codes.side.andcolorpicker.hsl): a seek bar
// for one HSL component (mode: hue 0-360, saturation or lightness 0-100) whose track shows the
// colours it reaches, either from the pure hue (PURE) or from the picked colour (OUTPUT). In a layout
// the attributes app:hslMode (hue|saturation|lightness) and app:hslColoring (pure|output) set them.
package codes.side.andcolorpicker.hsl

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.SeekBar
import codes.side.andcolorpicker.converter.toColorInt
import codes.side.andcolorpicker.model.IntegerHSLColor
import codes.side.andcolorpicker.view.picker.ColorSeekBar

class HSLColorPickerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ColorSeekBar<IntegerHSLColor>(context, attrs) {

    enum class Mode(val maxValue: Int) {
        MODE_HUE(360),
        MODE_SATURATION(100),
        MODE_LIGHTNESS(100)
    }

    enum class Coloring {
        PURE,
        OUTPUT
    }

    open class DefaultOnColorPickListener : OnColorPickListener<IntegerHSLColor> {
        override fun onColorChanged(picker: ColorSeekBar<IntegerHSLColor>, color: IntegerHSLColor, value: Int) {
        }
    }

    private val track = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(0, 0))
    private val color = IntegerHSLColor()
    private var ready = false

    var mode: Mode = Mode.values()[attrInt(attrs, "hslMode", 0).coerceIn(0, 2)]
        set(value) {
            field = value
            max = value.maxValue
            progress = component()
            refreshTrack()
        }

    var coloring: Coloring = Coloring.values()[attrInt(attrs, "hslColoring", 0).coerceIn(0, 1)]
        set(value) {
            field = value
            refreshTrack()
        }

    override var pickedColor: IntegerHSLColor
        get() = color
        set(value) {
            color.setFrom(value)
            if (progress != component()) progress = component() else refreshTrack()
        }

    init {
        track.cornerRadius = 8 * resources.displayMetrics.density
        // Only the track is recoloured here and the platform thumb stays, while andcolorpicker's
        // seek bar draws its own thumb filled with the picked colour.
        progressDrawable = track
        max = mode.maxValue
        progress = component()
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                when (mode) {
                    Mode.MODE_HUE -> color.intH = value
                    Mode.MODE_SATURATION -> color.intS = value
                    Mode.MODE_LIGHTNESS -> color.intL = value
                }
                refreshTrack()
                notifyColorChanged(value)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        ready = true
        refreshTrack()
    }

    private fun component(): Int = when (mode) {
        Mode.MODE_HUE -> color.intH
        Mode.MODE_SATURATION -> color.intS
        Mode.MODE_LIGHTNESS -> color.intL
    }

    private fun refreshTrack() {
        if (!ready) return
        val pure = coloring == Coloring.PURE
        val colors = when (mode) {
            Mode.MODE_HUE -> IntArray(7) { hsl(it * 60, if (pure) 100 else color.intS, if (pure) 50 else color.intL) }
            Mode.MODE_SATURATION -> (if (pure) 50 else color.intL).let { l ->
                intArrayOf(hsl(color.intH, 0, l), hsl(color.intH, 100, l))
            }
            Mode.MODE_LIGHTNESS -> (if (pure) 100 else color.intS).let { s ->
                intArrayOf(hsl(color.intH, s, 0), hsl(color.intH, s, 50), hsl(color.intH, s, 100))
            }
        }
        track.colors = colors
    }

    private fun hsl(h: Int, s: Int, l: Int): Int =
        IntegerHSLColor().also { it.intH = h; it.intS = s; it.intL = l }.toColorInt()

    private fun attrInt(attrs: AttributeSet?, name: String, default: Int): Int {
        if (attrs == null) return default
        val id = context.resources.getIdentifier(name, "attr", context.packageName)
        if (id == 0) return default
        val values = context.obtainStyledAttributes(attrs, intArrayOf(id))
        try {
            return values.getInt(0, default)
        } finally {
            values.recycle()
        }
    }
}
