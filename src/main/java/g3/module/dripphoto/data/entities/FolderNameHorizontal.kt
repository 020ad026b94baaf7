package g3.module.dripphoto.data.entities

/**
 * A background folder in the title strip: title is the folder name the images carry.
 */
class FolderNameHorizontal(val title: String, val nameEn: String, val nameVi: String)
