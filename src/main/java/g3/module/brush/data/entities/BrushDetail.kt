package g3.module.brush.data.entities

/**
 * A brush of brush.json: its images are 1.png..total.png in its folder, its icon a file there;
 * color brushes are tinted with the chosen colour.
 */
class BrushDetail(val nameFolder: String, val color: Boolean, val icon: String, val total: Int)
