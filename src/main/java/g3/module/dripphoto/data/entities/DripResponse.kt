package g3.module.dripphoto.data.entities

/**
 * drip.json: the item links are start_link + object name + end_link.
 */
class DripResponse(
    val start_link: String,
    val end_link: String,
    val dripList: DripDetail,
    val backgroundList: BackgroundList
)
