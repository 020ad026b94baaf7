package g3.module.dripphoto.data.entities

/**
 * The "backgroundList" of drip.json: its background folders.
 */
class BackgroundList(val backgroundIcon: ArrayList<BackgroundIcon>)

/**
 * A background folder of drip.json: the images are numbered 1..total_file.
 */
class BackgroundIcon(val name_folder: String, val name_en: String, val name_vi: String, val total_file: Int)
