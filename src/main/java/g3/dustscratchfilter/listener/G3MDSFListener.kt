package g3.dustscratchfilter.listener

import g3.dustscratchfilter.entities.DataSuccess

/**
 * Told when the user takes a filtered photo to the editor or shares it.
 */
interface G3MDSFListener {
    fun onClickEditor(dataSuccess: DataSuccess, position: Int)

    fun onClickShare(path: String)
}
