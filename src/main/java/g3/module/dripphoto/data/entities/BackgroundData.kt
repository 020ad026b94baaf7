package g3.module.dripphoto.data.entities

/**
 * One background folder: its name (title), its image links and its names in English and
 * Vietnamese.
 */
class BackgroundData(val title: String, val listImage: ArrayList<BgImage>, val nameEn: String, val nameVi: String)
