/*
 * Callbacks the background changer presenter calls on its screen. They cover showing and hiding
 * loading, favourite titles and like checks by type, and updates to the category list and to each
 * kind of detail list: detail images, emoji, blur, backgrounds and overlays. They also cover which
 * category or adapter to select.
 */
package g3.module.backgroundchanger.ui

import g3.dustscratchfilter.entities.DataSuccess
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeCateModel
import g3.module.backgroundchanger.model.BGChangeDetailImageModel
import g3.module.list.data.entities.BgImageHorizontal

/**
 * What BackgroundChangerPresenter asks of the background changer screen.
 */
interface BackgroundChangerView {
    fun showLoading()
    fun hideLoading()
    fun getTitleFavorite(type: Int): String
    fun checkItemIsLiked(type: Int, any: Any?)
    fun updateDataCate(listCate: MutableList<BGChangeCateModel>)
    fun updateDataCateWithFavorite(itemFavorite: BGChangeCateModel)
    fun updateDataDetail(mutableList: MutableList<BGChangeDetailImageModel>)
    fun updateDataEmoji(listEmoji: List<DataDetailEmoji>)
    fun updateDataBlur(listBlur: List<BgImage>)
    fun updateDataBackground(listBackground: MutableList<BgImageHorizontal>)
    fun updateDataOverlay(dataSuccess: DataSuccess)
    fun selectCate(cateWillShowIndex: Int, cate: BGChangeCateModel)
    fun selectEmojiAdapter()
    /**
     * Two overloads: this one takes one category, which may be null, and the next takes the whole
     * category list.
     */
    fun selectOverlayAdapter(item: BGChangeCateModel?)
    fun selectOverlayAdapter(list: MutableList<BGChangeCateModel>)
}
