package g3.dustscratchfilter.listener

/**
 * Asked to show a video ad before a category marked watch_video opens; onReward opens it.
 */
interface IMsdfVideoAdsCallBack {
    fun onWatchVideo(position: Int, onReward: () -> Unit)
}
