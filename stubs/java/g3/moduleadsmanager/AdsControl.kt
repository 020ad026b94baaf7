// Stand-in for the maker's ads configuration. The ad manager stand-in applies none (its adsControl
// stays null), and nothing waits for an ad to load, so the load waits are zero.
package g3.moduleadsmanager

class AdsControl {
    var adMobID: AdMobID? = null
    var priorityFirebaseRemoteConfig: Boolean? = null

    companion object {
        @JvmStatic
        fun getTimeWaitEcpmHigh(): Long = 0

        @JvmStatic
        fun getTimeWaitEcpmMedium(): Long = 0

        @JvmStatic
        fun getTimeWaitEcpmAllPrices(): Long = 0
    }
}
