package g3.module.mirror.callback

/**
 * Handed to the effect adapters by the screen that shows rewarded videos for locked items.
 */
interface IMirrorVideoAdsCallBack
