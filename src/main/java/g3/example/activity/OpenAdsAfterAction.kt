package g3.example.activity

/**
 * Runs when the open-app ad, the only ad ready, is dismissed: the intro follows it.
 */
class OpenAdsAfterAction(private val activity: MenuActivity) : () -> Unit {
    override fun invoke() {
        activity.showIntro(false, true)
    }
}
