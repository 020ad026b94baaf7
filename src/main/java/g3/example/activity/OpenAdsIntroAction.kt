package g3.example.activity

import g3.moduleadsmanager.AdsManager

/**
 * Runs when the open-app ad, chosen over a loaded interstitial, is dismissed: the intro follows it.
 */
class OpenAdsIntroAction(private val activity: MenuActivity) : () -> Unit {
    override fun invoke() {
        activity.showIntro(AdsManager.getInstance()!!.isInterstitialLoaded, true)
    }
}
