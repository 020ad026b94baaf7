package g3.example.creativeframe.data.entities

/**
 * new_framev1.json: the storage link every theme's files hang from, and the themes.
 */
data class DataCreativeFrame(
    val startLink: String,
    val listPhotoFrames: ArrayList<ListPhotoFrame>
)
