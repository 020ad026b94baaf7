package g3.module.modulesky.ui.adapter

import android.graphics.Bitmap
import g3.module.modulesky.data.entities.filtersky.BgImageFilterSky

/**
 * Overlay tiles: a loaded overlay reports its position, image, blend mode and item; tapping the
 * loaded overlay again asks for its settings panel through onShowMore(true).
 */
class OverlayAdapter(
    listFilter: ArrayList<BgImageFilterSky>,
    private val onOverlayClick: (Int, Bitmap, String, BgImageFilterSky) -> Unit,
    private val noneClick: () -> Unit,
    folderDownload: String,
    onBindTitle: (String) -> Unit,
    width: Int,
    private val onShowMore: (Boolean) -> Unit,
    folderLocked: String,
    showAds: (String, Int, String, Int) -> Unit
) : ItemFilterSkyAdapter(listFilter, folderDownload, onBindTitle, width, folderLocked, showAds) {

    fun setBitmapDefaultOverlay(bitmap: Bitmap) {
        bitmapDefault = bitmap
    }

    override fun onItemLoaded(position: Int, bitmap: Bitmap, item: BgImageFilterSky) =
        onOverlayClick(position, bitmap, item.mode, item)

    override fun onNoneClick(position: Int) = noneClick.invoke()

    override fun onLoadedClick() = onShowMore(true)
}
