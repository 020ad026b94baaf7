/*
 * Declares the callbacks the home screen calls when the user picks an editing tool or a menu
 * action. There is one method per tool or action. All are abstract except the two ad-check hooks,
 * so an implementer must handle every tool but may leave the ad checks alone.
 */
package g3.module.homesquareblur.ui.interfacehd

interface OnHomeHdPhotoListener {

    fun onPhotoEditor()
    fun onCameraFilterClick()
    fun onPrivacy()
    fun onRate()
    fun onTopApp()
    fun onFeedback()
    fun showVipPremium()
    fun restorePremium()

    /**
     * The empty default bodies make both hooks no-ops unless an implementer overrides them.
     */
    fun onCheckInterstitialAds() {}
    fun checkLoadOpenAdsAndInter(isFinish: Boolean, isFirstTime: Boolean) {}
    fun onPip()
    fun onSticker()
    fun onSkyPhoto()
    fun onEmojiBackground()
    fun onSquareBlur()
    fun onPosterStory()
    fun onText()
    fun onCollage()
    fun onBlurBackground()
    fun onMirror()
    fun onBorder()
    fun onSketch()
    fun onSprial()
    fun onColorSplash()
    fun onDrip()
    fun onCartoon()
    fun onCretiveFrame()
    fun onBlender()
    fun onViewAll()
    fun onTatto()
    fun onCameraGlitch()
    fun onCrop()
    fun onRotate()
    fun onPortrait()
    fun onAutoFilter()
    fun onDoubleExpo()
    fun onAutoDoubleExpo()
    fun onBackgroundChanger()
    fun onStyleTransfer()
    fun onMotion()
    fun onFrame()
    fun onCrown()

    fun onBrush()

}
