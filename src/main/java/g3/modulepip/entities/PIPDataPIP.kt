package g3.modulepip.entities

/**
 * One PIP frame of the list: its thumbnail, the frame image and the mask that cuts the photo.
 * The three flags are view state for PIPAdapter and the activity, not part of the JSON.
 */
data class PIPDataPIP(
    val pip_link_icon: String,
    val pip_link_origin: String,
    val pip_link_mask: String
) {
    var isNew = true
    var isLoading = false
    var isSelectorView = false
}
