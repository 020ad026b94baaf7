package g3.module.backgroundchanger.model

import g3.dustscratchfilter.entities.DataSuccess
import g3.module.backgroundchanger.database.BGChangeFavoriteEntity
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.list.data.entities.BgImageHorizontal

/**
 * One row of the category list: its title, item count, BGChangeType ordinal and the items of its
 * kind. A category that needs a video stays locked until need_watch_video is cleared.
 */
class BGChangeCateModel(
    val title: String? = "",
    val cateSize: Int = 0,
    val typeItem: Int = BGChangeType.TYPE_OVERLAY.ordinal,
    val listBg: MutableList<BgImageHorizontal>? = null,
    val listFilter: MutableList<BgImage>? = null,
    val listEmojis: MutableList<DataDetailEmoji>? = null,
    val listBlur: MutableList<BgImage>? = null,
    val listOverlay: DataSuccess? = null,
    val listItemFavorites: MutableList<BGChangeFavoriteEntity>? = null,
    watchVideo: Boolean = false
) {
    private var needWatchVideo = watchVideo

    val type: Int
        get() = typeItem

    val listBackground: MutableList<BgImageHorizontal>?
        get() = listBg

    val dataSuccess: DataSuccess?
        get() = listOverlay

    fun isNeed_watch_video(): Boolean = needWatchVideo

    fun setNeed_watch_video(need: Boolean) {
        needWatchVideo = need
    }
}
