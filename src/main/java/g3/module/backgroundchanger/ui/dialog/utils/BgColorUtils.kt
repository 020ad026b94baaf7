package g3.module.backgroundchanger.ui.dialog.utils

import g3.module.backgroundchanger.database.MainViewModel
import g3.module.backgroundchanger.reskin.model.ColorItemModel

/**
 * Removes colour favourites, stored as the JSON of the ColorItemModel itself.
 */
class BgColorUtils {
    companion object {
        @JvmStatic
        fun deleteItemInDb(item: ColorItemModel?, mainViewModel: MainViewModel?) {
            if (item == null) return
            mainViewModel?.deleteFavorite(BgBlurUtils.gson.toJson(item))
        }
    }
}
