package g3.module.libfeature

/**
 * Taps on the tiles of the feature grid built by FeatureUtil, one callback per feature.
 */
interface OnListFeaturesNew {
    fun onAutoFilter()

    fun onBlurBackground()

    fun onBrush()

    fun onAutoChangeBackground()

    fun onColorSplash()

    fun onCrown()

    fun onAutoDoubleExposure()

    fun onDoubleExposure()

    fun onDrip()

    fun onEmoji()

    fun onFrames()

    fun onMirror()

    fun onMotion()

    fun onPip()

    fun onSky()

    fun onTattoo()

    fun onSpiral()

    fun onEditor()

    fun onCollage()

    fun onAddText()

    fun onPortrait()

    fun onBlender()

    fun onEmojiBackground()
}
