/*
 * Saves and removes overlay favourites. An overlay is stored with what its category says about it
 * (names, its own blend mode, the default opacity) as the JSON of a DBOverlayValue, so the
 * favourite can be shown again as a category of one; deletion matches that same JSON.
 */
package g3.module.backgroundchanger.ui.dialog.utils

import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.module.backgroundchanger.database.BGChangeFavoriteEntity
import g3.module.backgroundchanger.database.MainViewModel
import g3.module.backgroundchanger.database.valuemodel.DBOverlayValue
import g3.module.backgroundchanger.model.BGChangeType

class BgOverlayUtils {
    companion object {
        /**
         * position is the overlay's index in dataSuccess, which picks its blend mode.
         */
        private fun valueOf(dataSuccess: DataSuccess, position: Int, item: DataUrl): String {
            val value = DBOverlayValue(
                item.link, item.link_icon, dataSuccess.name_vi, dataSuccess.name_en,
                dataSuccess.array_mode.getOrNull(position), dataSuccess.default_alpha
            )
            return BgBlurUtils.gson.toJson(value)
        }

        @JvmStatic
        fun insertItemToDb(dataSuccess: DataSuccess, position: Int, item: Any?, mainViewModel: MainViewModel?): BGChangeFavoriteEntity? {
            if (item !is DataUrl) return null
            val entity = BGChangeFavoriteEntity(BGChangeType.TYPE_OVERLAY.ordinal, valueOf(dataSuccess, position, item))
            mainViewModel?.saveDataIntoDb(entity)
            return entity
        }

        @JvmStatic
        fun deleteItemInDb(dataSuccess: DataSuccess, position: Int, item: Any?, mainViewModel: MainViewModel?) {
            if (item !is DataUrl) return
            mainViewModel?.deleteFavorite(valueOf(dataSuccess, position, item))
        }
    }
}
