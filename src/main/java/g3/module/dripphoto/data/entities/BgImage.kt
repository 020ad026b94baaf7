package g3.module.dripphoto.data.entities

/**
 * A background image link and the name of its folder.
 */
class BgImage(val link: String, val name: String)
