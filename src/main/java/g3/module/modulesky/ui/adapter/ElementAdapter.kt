package g3.module.modulesky.ui.adapter

import android.graphics.Bitmap
import g3.module.modulesky.data.entities.filtersky.BgImageFilterSky

/**
 * Element tiles: a loaded element reports its position, image, blend mode and default opacity;
 * tapping the loaded element again asks for its settings panel through onShowMore(true).
 */
class ElementAdapter(
    listFilter: ArrayList<BgImageFilterSky>,
    private val onElementClick: (Int, Bitmap, String, Int) -> Unit,
    private val noneClick: (Int) -> Unit,
    folderDownload: String,
    onBindTitle: (String) -> Unit,
    width: Int,
    private val onShowMore: (Boolean) -> Unit,
    folderLocked: String,
    showAds: (String, Int, String, Int) -> Unit
) : ItemFilterSkyAdapter(listFilter, folderDownload, onBindTitle, width, folderLocked, showAds) {

    var bitmapDefaultFilter: Bitmap?
        get() = bitmapDefault
        set(value) {
            bitmapDefault = value
        }

    override fun onItemLoaded(position: Int, bitmap: Bitmap, item: BgImageFilterSky) =
        onElementClick(position, bitmap, item.mode, item.default_alpha)

    override fun onNoneClick(position: Int) = noneClick.invoke(position)

    override fun onLoadedClick() = onShowMore(true)
}
