package g3.module.brush.data.entities

/**
 * A brush ready to show: its icon link and the links of the images it paints with.
 */
class BrushData(val nameFolder: String, val color: Boolean, val icon: String, val listImage: ArrayList<String>)
