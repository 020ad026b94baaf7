package g3.module.libpotrait.data.entities

/**
 * One portrait frame: the link of its thumbnail and the link of the full frame image.
 */
data class DataPortraitDetail(
    val urlIcon: String,
    val urlFrames: String
)
