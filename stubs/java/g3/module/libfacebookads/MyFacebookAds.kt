// Stand-in for the maker's Facebook Audience Network wrapper: no ad network is reachable here, so
// it holds no ads manager.
package g3.module.libfacebookads

object MyFacebookAds {
    var nativeAdsManager: Any? = null

    fun resetInstance() {}
}
