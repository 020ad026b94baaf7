package g3.crophoto.libintroduction.ui.activity

interface IntroListener {
    // the intro was already marked "don't show again"
    fun finishIntro()

    // the user pressed start on the intro
    fun startNowClick()
}
