package g3.module.muduleskyhuawei

/**
 * What the sky editor reports to the screen built on it: tab taps, item picks with their position
 * and folder name, save taps and requests to unlock an item by a video.
 */
interface SkyAppClickListener {
    fun onSkyAppClick()
    fun onFilterSkyAppClick()
    fun onOverlaySkyAppClick()
    fun onElementSkyAppClick()
    fun onStickerSkyClick()
    fun onTextSkyAppClick()
    fun onSaveSkyAppClick()
    fun onItemAdapterSkyAppClick(position: Int, name: String)
    fun onItemAdapterFilterAppClick(position: Int, name: String)
    fun onItemAdapterOverlayAppClick(position: Int, name: String)
    fun onItemAdapterElementAppClick(position: Int, name: String)
    fun onShowAdsAppSky()
    fun onShowAdsFilterAppSky()
    fun onShowAdsOverlayAppSky()
    fun onShowAdsElementAppSky()
}
