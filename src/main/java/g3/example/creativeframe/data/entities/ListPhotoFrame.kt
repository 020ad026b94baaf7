package g3.example.creativeframe.data.entities

import java.io.Serializable

/**
 * A creative frame theme as new_framev1.json gives it: its name, its storage folder and the
 * number of frames in it. startLink (given once for the whole list) and the chosen frame's
 * position are filled in by the app.
 */
class ListPhotoFrame(
    var name: String,
    var folder: String,
    var totalImage: Int,
    var startLink: String?,
    var photoFramePosition: Int
) : Serializable
