// Stand-in for the maker's AdMob id set: the ad unit ids per ad kind, which the ad manager
// stand-in keeps but never loads.
package g3.moduleadsmanager

import lib.admob.IdAdsModel

class AdMobID {
    var appID = ""
    val listIdBanner = ArrayList<IdAdsModel>()
    val listIdInterstitial = ArrayList<IdAdsModel>()
    val listIdNative = ArrayList<IdAdsModel>()
    val listIdNativeImage = ArrayList<IdAdsModel>()
    val listIdNativeVideo = ArrayList<IdAdsModel>()
    val listIdOpenAds = ArrayList<IdAdsModel>()
    val listIdRewardInterstitial = ArrayList<IdAdsModel>()
    val listIdVideo = ArrayList<IdAdsModel>()

    fun reset() {
        appID = ""
        listOf(listIdBanner, listIdInterstitial, listIdNative, listIdNativeImage, listIdNativeVideo,
            listIdOpenAds, listIdRewardInterstitial, listIdVideo).forEach { it.clear() }
    }
}
