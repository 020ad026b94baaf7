// Stand-in for andcolorpicker's IntegerHSLColor (codes.side.andcolorpicker.model): a colour as whole
// hue (0-360), saturation (0-100) and lightness (0-100); a new one is pure red.
package codes.side.andcolorpicker.model

class IntegerHSLColor {
    var intH: Int = 0
    var intS: Int = 100
    var intL: Int = 50

    fun setFrom(other: IntegerHSLColor) {
        intH = other.intH
        intS = other.intS
        intL = other.intL
    }
}
