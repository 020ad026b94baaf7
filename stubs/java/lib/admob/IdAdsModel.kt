// Stand-in for the maker's AdMob wrapper: one ad unit id and its price level. Nothing is loaded
// here, so the load delay is accepted and not kept.
package lib.admob

class IdAdsModel {
    var idAds = ""
    var typeECPM = ""

    fun setTimeDelayForLoad(timeDelayForLoad: Long) {
    }
}
