package g3.module.dripphoto.data.entities

/**
 * The "dripList" of drip.json: the drip images are numbered 1..total_file.
 */
class DripDetail(val total_file: Int)
