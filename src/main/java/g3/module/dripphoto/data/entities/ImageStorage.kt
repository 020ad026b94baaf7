package g3.module.dripphoto.data.entities

/**
 * A drip image link; the empty link stands for "no drip".
 */
class ImageStorage(val uri: String)
