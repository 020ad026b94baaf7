/*
 * Fills the two hooks of ItemFilterSkyAdapter: loaded tiles go to onFilterClick and the none
 * tile's position to noneClick. onLoadedClick keeps its empty default, so tapping the loaded
 * filter again does nothing.
 */
package g3.module.modulesky.ui.adapter

import android.graphics.Bitmap
import g3.module.modulesky.data.entities.filtersky.BgImageFilterSky

/**
 * Filter tiles: a loaded filter reports its position, image, blend mode and item.
 */
class FilterSkyAdapter(
    listFilter: ArrayList<BgImageFilterSky>,
    private val onFilterClick: (Int, Bitmap, String, BgImageFilterSky) -> Unit,
    private val noneClick: (Int) -> Unit,
    folderDownload: String,
    onBindTitle: (String) -> Unit,
    width: Int,
    folderLocked: String,
    showAds: (String, Int, String, Int) -> Unit
) : ItemFilterSkyAdapter(listFilter, folderDownload, onBindTitle, width, folderLocked, showAds) {

    /**
     * The picture of the "none" tile at position 0. It shows only when that tile binds again,
     * since nothing here notifies the adapter.
     */
    fun setBitmapDefaultFilter(bitmap: Bitmap) {
        bitmapDefault = bitmap
    }

    override fun onItemLoaded(position: Int, bitmap: Bitmap, item: BgImageFilterSky) =
        onFilterClick(position, bitmap, item.mode, item)

    override fun onNoneClick(position: Int) = noneClick.invoke(position)
}
