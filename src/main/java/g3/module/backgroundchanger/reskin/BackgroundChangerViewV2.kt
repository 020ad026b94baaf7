/*
 * Callbacks the presenter uses to drive the screen: showing and hiding loading, filling the
 * category rows, adding a favourites row on its own, and passing each kind's items. They also
 * select a category or an adapter. The kinds are emoji, blur, background and overlay, plus a
 * detail grid.
 */
package g3.module.backgroundchanger.reskin

import g3.dustscratchfilter.entities.DataSuccess
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeCateModel
import g3.module.backgroundchanger.model.BGChangeDetailImageModel
import g3.module.list.data.entities.BgImageHorizontal

/**
 * What BackgroundChangerPresenterV2 asks of the reskinned background changer screen.
 */
interface BackgroundChangerViewV2 {
    fun showLoading()
    fun hideLoading()
    fun getTitleFavorite(type: Int): String
    /**
     * item is typed Any because the item classes differ by kind: BgImage, DataDetailEmoji,
     * BgImageHorizontal and others.
     */
    fun checkItemIsLiked(type: Int, item: Any?)
    fun updateDataCate(mutableList: MutableList<BGChangeCateModel>)
    fun updateDataCateWithFavorite(itemFavorite: BGChangeCateModel)
    fun updateDataDetail(mutableList: MutableList<BGChangeDetailImageModel>)
    fun updateDataEmoji(mutableList: MutableList<DataDetailEmoji>?)
    fun updateDataBlur(mutableList: MutableList<BgImage>?)
    fun updateDataBackground(listBackground: List<BgImageHorizontal>)
    fun updateDataOverlay(listBackground: DataSuccess)
    fun selectCate(cateWillShowIndex: Int, cate: BGChangeCateModel)
    fun selectEmojiAdapter()
    /**
     * This overload takes one category, which may be null. The next overload takes the whole
     * category list.
     */
    fun selectOverlayAdapter(item: BGChangeCateModel?)
    fun selectOverlayAdapter(list: List<BGChangeCateModel>)
}
