package g3.module.brush.data.entities

/**
 * brush.json: the brushes, and start_link + root_folder that their links start with.
 */
class BrushResponse(val start_link: String, val root_folder: String, val brushList: ArrayList<BrushDetail>)
