package g3.module.backgroundchanger.callback

import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.module.backgroundchanger.model.DataEditModel

/**
 * What the background changer's dialogs report: a saved result sent to the editor or shared, and
 * a like toggled on an item.
 */
interface BgChangeFListener {
    fun onClickEditor(dataEditModel: DataEditModel?, filePath: String)

    fun onClickEditor(mDataSuccess: DataSuccess, mTypeCate: Int, filePath: String)

    fun onClickShare(filePath: String)

    fun onClickLike(
        typeCate: Int,
        position: Int,
        itemBgCate: Any,
        mDataParentType: Any?,
        mIntentDataCate: DataUrl?,
        prevStatusLike: Boolean
    )
}
