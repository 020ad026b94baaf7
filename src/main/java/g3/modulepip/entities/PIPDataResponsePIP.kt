package g3.modulepip.entities

import androidx.annotation.Keep

/**
 * pip.json: frames 1..total live under root_folder. The links are built as
 * start_link + root_folder%2Ffolder_icon%2F{n}.type_icon + end_link for the thumbnail and
 * start_link + root_folder%2Ffolder_frame%2F{n}_frame|{n}_mask.type_frame + end_link for the
 * frame and its mask.
 */
@Keep
data class PIPDataResponsePIP(
    val start_link: String,
    val end_link: String,
    val root_folder: String,
    val folder_icon: String,
    val type_icon: String,
    val folder_frame: String,
    val type_frame: String,
    val total: Int
)
