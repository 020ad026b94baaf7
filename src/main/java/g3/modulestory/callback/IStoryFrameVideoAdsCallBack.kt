package g3.modulestory.callback

/**
 * What a story home hands to setCallBackWatchVideo, to hear about rewarded videos of story frames.
 */
interface IStoryFrameVideoAdsCallBack
