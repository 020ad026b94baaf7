package g3.example.activity

/**
 * Runs when the interstitial shown at the end of the tutorial closes: the tutorial is hidden.
 */
class CheckInterstitialAction(private val activity: MenuActivity) : () -> Unit {
    override fun invoke() {
        activity.hideIntro()
    }
}
