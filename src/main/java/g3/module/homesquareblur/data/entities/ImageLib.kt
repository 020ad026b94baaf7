package g3.module.homesquareblur.data.entities

/** An image file of the library: its name and path. */
data class ImageLib(val name: String, val path: String)
