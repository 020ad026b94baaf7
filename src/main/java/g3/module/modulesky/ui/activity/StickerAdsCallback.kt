package g3.module.modulesky.ui.activity

/**
 * Runs when the video asked for by the sticker library has been watched: the sticker folder shown
 * in the library is unlocked.
 */
class StickerAdsCallback(private val activity: SkyActivity) : () -> Unit {
    override fun invoke() {
        activity.stickerViewV2?.unLockSticker()
    }
}
