package g3.module.cameraglitch.data.entities

/**
 * One glitch filter in the camera's list: res is its thumbnail drawable.
 */
data class DataConfigCamera(val res: Int)
